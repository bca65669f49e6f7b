/*
 * Billing callback for the add-to-playlist flow: Play-billing users go to the plan page if the
 * fragment has a context. Otherwise, including null billing, a JWT is requested and handed to
 * AddToPlaylistLoginUrlHandler.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.api.model.Billing

import com.example.router.Router

class AddToPlaylistBillingHandler(private val fragment: PlaylistFragment) : (Billing?) -> Unit {
	override fun invoke(billing: Billing?) {
		if (billing != null && billing.use_play_billing) {
			fragment.context?.let { context -> Router.goToProfileModulePlanPage(context) }
		} else {
			fragment.playlistViewModel.getJwtToken(
				"showPlaylistPlanDialog",
				AddToPlaylistLoginUrlHandler(fragment)
			)
		}
	}
}
