/*
 * Sends the user to the profile module plan page when Play billing is on. Otherwise it gets a
 * "showNextPlanDialog" JWT and opens login through SeekBarPlanLoginOpener.
 */
package br.com.bravenia.home.view

import com.example.router.Router
import br.com.bravenia.io.data.api.model.Billing

class SeekBarPlanBillingCheck(
    private val activity: HomeActivity
) : (Billing?) -> Unit {
    override fun invoke(billing: Billing?) {
        if (billing != null && billing.use_play_billing) {
            Router.goToProfileModulePlanPage(activity)
        } else {
            activity.homeViewModel.getJwtToken("showNextPlanDialog",
                SeekBarPlanLoginOpener(activity))
        }
    }
}
