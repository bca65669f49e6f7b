/*
 * Starts this chain by fetching billing and passing it to HomeActivityOnCreate39BillingCheck.
 */
package br.com.bravenia.home.view

class HomeActivityOnCreate39GetBilling(
    private val activity: HomeActivity
) : () -> Unit {
    override fun invoke() {
        activity.homeViewModel.getBilling(
            HomeActivityOnCreate39BillingCheck(activity))
    }
}
