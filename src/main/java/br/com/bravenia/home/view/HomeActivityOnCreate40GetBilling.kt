/*
 * Entry point of this chain: fetches billing for HomeActivityOnCreate40BillingCheck.
 */
package br.com.bravenia.home.view

class HomeActivityOnCreate40GetBilling(
    private val activity: HomeActivity
) : () -> Unit {
    override fun invoke() {
        activity.homeViewModel.getBilling(
            HomeActivityOnCreate40BillingCheck(activity))
    }
}
