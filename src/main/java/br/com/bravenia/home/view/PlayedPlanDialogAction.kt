/*
 * Fetches billing data and passes it to PlayedBillingHandler to choose the plan route.
 */
package br.com.bravenia.home.view

internal class PlayedPlanDialogAction(private val activity: HomeActivity) : () -> Unit {

    override fun invoke() {
        activity.homeViewModel.getBilling(PlayedBillingHandler(activity))
    }

}
