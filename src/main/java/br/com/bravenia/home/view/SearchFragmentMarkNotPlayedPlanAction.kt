/*
 * Sends the user to a plan page: the in-app profile plan screen when the billing flag says Play
 * billing is used, or else a browser login URL built from a JWT token fetched under its own tag.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.net.Uri

import com.example.router.Router

internal class SearchFragmentMarkNotPlayedPlanAction(private val fragment: SearchFragment) : () -> Unit {
    override fun invoke() {
        fragment.searchViewModel.getBilling { billing ->
            if (billing?.use_play_billing == true) {
                fragment.context?.let { Router.goToProfileModulePlanPage(it) }
            } else {

                fragment.searchViewModel.getJwtToken("showMarkAudioPlanDialog") { payload ->
                    payload?.let {

                        val intent = Intent(Intent.ACTION_VIEW).apply {
                            data = Uri.parse("https://portal.example/app/login/" + payload + "?utm_source=app_marcar_escutado")
                        }
                        fragment.context?.let {
                            it.startActivity(intent)
                        }
                    }
                }

            }
        }
    }
}
