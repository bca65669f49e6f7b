package br.com.bravenia.home.view

class HomeActivityOnCreate36GetBilling(
    private val activity: HomeActivity
) : () -> Unit {
    /**
     * Fetches billing and lets HomeActivityOnCreate36BillingCheck pick the plan route.
     */
    override fun invoke() {
        activity.homeViewModel.getBilling(
            HomeActivityOnCreate36BillingCheck(activity))
    }
}
