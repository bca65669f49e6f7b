/*
 * Sends the user to a plan page when invoked. If the billing flag says Play billing is used, it
 * opens the in-app profile plan screen; otherwise it fetches a JWT token and opens a browser login
 * URL built from it.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.net.Uri

import com.example.router.Router

internal class SearchFragmentAddToPlaylistAction(private val fragment: SearchFragment) : () -> Unit {
    override fun invoke() {
        fragment.searchViewModel.getBilling { billing ->
            if (billing?.use_play_billing == true) {
                fragment.context?.let { Router.goToProfileModulePlanPage(it) }
            } else {

                // Opens the plan page in the browser, logged in with the token
                fragment.searchViewModel.getJwtToken("showPlaylistPlanDialog") { payload ->
                    payload?.let {

                        val intent = Intent(Intent.ACTION_VIEW).apply {
                            data = Uri.parse("https://portal.example/app/login/" + payload + "?utm_source=app_lista")
                        }
                        // Nothing opens if the fragment has no context by the time the token
                        // arrives, or if the token is null.
                        fragment.context?.let {
                            it.startActivity(intent)
                        }
                    }
                }

            }
        }
    }

}
