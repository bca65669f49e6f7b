/*
 * Billing callback for the play flow: Play-billing users go to the plan page if the fragment has a
 * context. Otherwise, including null billing, a JWT is requested for AudioClickLoginUrlHandler.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.api.model.Billing

import com.example.router.Router

class AudioClickBillingHandler(private val fragment: PlaylistFragment) : (Billing?) -> Unit {
	override fun invoke(billing: Billing?) {
		if (billing != null && billing.use_play_billing) {
			fragment.context?.let { context -> Router.goToProfileModulePlanPage(context) }
		} else {
			// First argument left at its default value
			fragment.playlistViewModel.getJwtToken { jwt ->
				AudioClickLoginUrlHandler(fragment).invoke(jwt)
			}
		}
	}
}
