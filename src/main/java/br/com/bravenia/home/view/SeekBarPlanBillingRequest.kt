package br.com.bravenia.home.view

class SeekBarPlanBillingRequest(
    private val activity: HomeActivity
) : () -> Unit {
    /**
     * Fetches billing and lets SeekBarPlanBillingCheck pick the plan route.
     */
    override fun invoke() {
        activity.homeViewModel.getBilling(
            SeekBarPlanBillingCheck(activity))
    }
}
