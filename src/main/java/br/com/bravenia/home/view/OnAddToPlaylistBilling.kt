/*
 * After a billing lookup in the add-to-playlist flow, opens the in-app plan page when Play billing
 * is on, or else fetches a token that OnAddToPlaylistPlanLink turns into a browser link.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.api.model.Billing

import com.example.router.Router

internal class OnAddToPlaylistBilling(private val fragment: ModuleFragment) :
    (Billing?) -> Unit {
    override fun invoke(billing: Billing?) {
        // A null billing or a flag that isn't true falls through to the token path.
        if (billing?.use_play_billing == true) {
            fragment.context?.let {
                Router.goToProfileModulePlanPage(it)
            }
        } else {
            fragment.moduleViewModel
                .getJwtToken(
                    source = "showPlaylistPlanDialog",
                    callback = OnAddToPlaylistPlanLink(fragment))
        }
    }
}
