/*
 * Chooses the plan route from billing. With Play billing on, it opens the profile module plan
 * page. If billing is null or off, it fetches a JWT and hands it to
 * FollowingModulePlanLoginOpener.
 */
package br.com.bravenia.home.view

import com.example.router.Router
import br.com.bravenia.io.data.api.model.Billing

class FollowingModulePlanBillingCheck(
    private val activity: HomeActivity
) : (Billing?) -> Unit {
    override fun invoke(billing: Billing?) {
        if (billing != null && billing.use_play_billing) {
            Router.goToProfileModulePlanPage(activity)
        } else {
            // Unlike the other billing checks, this call passes no "showNextPlanDialog" argument.
            activity.homeViewModel.getJwtToken { token ->
                FollowingModulePlanLoginOpener(activity).invoke(token)
            }
        }
    }
}
