/*
 * Handles the add-to-playlist plan prompt. It asks the view model for billing info. When Play
 * Billing is off, it routes to the in-app plan page. Otherwise it fetches a JWT and opens the
 * external plans login page with that token.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.net.Uri

import com.example.router.Router

internal class AddToPlaylistBillingAction(private val owner: PlaylistsFragment) : kotlin.jvm.functions.Function0<kotlin.Unit> {

    override fun invoke() {
        owner.playlistsViewModel.getBilling { billing ->
            if (billing == null || !billing.use_play_billing) {
                owner.context?.let { Router.goToProfileModulePlanPage(it) }
            } else {
                owner.playlistsViewModel.getJwtToken("showPlaylistPlanDialog") { token ->
                    token?.let {
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://planos.study-app.example/app/login/$token?utm_source=app_lista")
                        )
                        owner.context?.startActivity(intent)
                    }
                }
            }
        }
    }
}
