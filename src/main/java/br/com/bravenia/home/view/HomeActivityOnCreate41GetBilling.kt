/*
 * Begins this chain by fetching billing for HomeActivityOnCreate41BillingCheck to decide.
 */
package br.com.bravenia.home.view

class HomeActivityOnCreate41GetBilling(
    private val activity: HomeActivity
) : () -> Unit {
    override fun invoke() {
        activity.homeViewModel.getBilling(
            HomeActivityOnCreate41BillingCheck(activity))
    }
}
