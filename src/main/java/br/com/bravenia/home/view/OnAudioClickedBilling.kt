/*
 * Routes the user toward a plan after an audio is tapped: Play billing opens the in-app plan page,
 * and otherwise a JWT is fetched for OnAudioClickedPlanLink. Unlike the playlist flows, this fetch
 * passes no source tag.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.api.model.Billing

import com.example.router.Router

internal class OnAudioClickedBilling(private val fragment: ModuleFragment) :
    (Billing?) -> Unit {
    override fun invoke(billing: Billing?) {
        if (billing?.use_play_billing == true) {
            fragment.context?.let {
                Router.goToProfileModulePlanPage(it)
            }
        } else {
            fragment.moduleViewModel
                .getJwtToken(
                    callback = OnAudioClickedPlanLink(fragment)
                )
        }
    }
}
