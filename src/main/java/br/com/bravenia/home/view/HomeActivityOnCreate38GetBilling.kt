package br.com.bravenia.home.view

class HomeActivityOnCreate38GetBilling(
    private val activity: HomeActivity
) : () -> Unit {
    /**
     * Fetches billing and lets HomeActivityOnCreate38BillingCheck pick the plan route.
     */
    override fun invoke() {
        activity.homeViewModel.getBilling(
            HomeActivityOnCreate38BillingCheck(activity))
    }
}
