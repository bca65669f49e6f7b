/*
 * Handles the boolean outcome of a click on one given audio. True broadcasts a play request to the
 * app package, carrying the audio's module id and audio id. False shows a plan dialog whose action
 * opens the in-app plan screen when Play billing is used, or else a browser login URL carrying a
 * JWT token.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import br.com.bravenia.core.view.showPlanDialog
import br.com.bravenia.io.data.database.model.Audio

import com.example.router.Router

internal class SearchFragmentAudioClickedResult(
    private val fragment: SearchFragment,
    private val audio: Audio
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        if (p1) {
            val intent = Intent("action.play.module")
            intent.setPackage("br.com.bravenia.bravenia_android")
            val bundle = Bundle().apply {
                putLong("MODULE_ID", audio.idModuleAudio)
                putLong("AUDIO_ID", audio.idAudio)
            }

            intent.putExtras(bundle)
            // The broadcast is sent only while the fragment has an activity; otherwise the play
            // request is dropped.
            fragment.activity?.sendBroadcast(intent)
        } else if (p1.not()) {
            fragment.showPlanDialog {
                fragment.searchViewModel.getBilling { billing ->
                    if (billing?.use_play_billing == true) {
                        fragment.context?.let { Router.goToProfileModulePlanPage(it) }
                    } else {

                        // No tag string is passed here, unlike the other plan actions, and the URL
                        // carries its own utm source.
                        fragment.searchViewModel.getJwtToken { payload ->
                            payload?.let {

                                val intent = Intent(Intent.ACTION_VIEW).apply {
                                    data = Uri.parse("https://portal.example/app/login/" + payload + "?utm_source=app_tocar")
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
    }
}
