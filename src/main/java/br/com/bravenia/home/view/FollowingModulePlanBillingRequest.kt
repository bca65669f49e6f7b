package br.com.bravenia.home.view

class FollowingModulePlanBillingRequest(
    private val activity: HomeActivity
) : () -> Unit {
    /**
     * Fetches billing and lets FollowingModulePlanBillingCheck pick the plan route.
     */
    override fun invoke() {
        activity.homeViewModel.getBilling(
            FollowingModulePlanBillingCheck(activity))
    }
}
