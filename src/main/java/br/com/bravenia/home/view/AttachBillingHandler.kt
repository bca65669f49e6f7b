/*
 * Billing callback for the attach flow: Play-billing users go to the plan page. Otherwise,
 * including null billing, the playlist plan dialog opens with AttachPlanDialogHandler as its
 * callback, which requests a login token.
 */
package br.com.bravenia.home.view

import android.content.Context

import br.com.bravenia.core.view.showPlaylistPlanDialog
import br.com.bravenia.io.data.api.model.Billing

import com.example.router.Router

class AttachBillingHandler(
	private val context: Context,
	private val fragment: PlaylistFragment
) : (Billing?) -> Unit {
	override fun invoke(billing: Billing?) {
		if (billing != null && billing.use_play_billing) {
			Router.goToProfileModulePlanPage(context)
		} else {
			fragment.showPlaylistPlanDialog(AttachPlanDialogHandler(fragment, context))
		}
	}
}
