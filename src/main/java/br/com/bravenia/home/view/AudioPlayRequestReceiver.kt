/*
 * Handles a broadcast asking to play one audio of a module. Unless an advertisement is currently
 * playing, it shows the progress overlay, marks the activity as playing from a broadcast and asks
 * the view model to play the requested audio. After play calls back, it sends two
 * "action.audio.changed" broadcasts, two and five seconds later.
 */
package br.com.bravenia.home.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.View

import br.com.bravenia.core.R
import br.com.bravenia.home.service.PlayerMedia3Service

class AudioPlayRequestReceiver(private val activity: HomeActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {


        // With no running service instance there is no current item, so the advertisement check
        // below lets the request through.
        val currItem = if (PlayerMedia3Service.serviceInstance != null) {
            PlayerMedia3Service.serviceInstance!!.getCurrentMediaItem()
        } else {
            null
        }
        // Ignore the request while an advertisement is playing
        val isAdvertisement = (currItem?.audio?.isAdvertisement ?: false).apply {
            if (this) {
                // apply is inline, so this return leaves onReceive itself and nothing below runs.
                // A paused advertisement does not block the request.
                PlayerMedia3Service.serviceInstance?.player?.isPlaying?.apply {
                    if (this) {
                        return
                    }
                }
            }
        }



        activity.findViewById<View>(R.id.layout_progress_bar_app).visibility = View.VISIBLE
        activity.audioFromBroadcast = true


        // The module and audio ids come from the extras. Bundle.getLong yields 0 for a missing
        // key.
        activity.homeViewModel.play(
            intent!!.extras!!.getLong("MODULE_ID"),
            null,
            intent.extras!!.getLong("AUDIO_ID")
        ) {
            try {
                Handler().postDelayed({
                    activity.sendBroadcast(
                        Intent("action.audio.changed").setPackage("br.com.bravenia.bravenia_android")
                    )
                }, 2000)
            } catch (e: Exception) {}

            try {
                Handler().postDelayed({
                    activity.sendBroadcast(
                        Intent("action.audio.changed").setPackage("br.com.bravenia.bravenia_android")
                    )
                }, 5000)
            } catch (e: Exception) {}
        }

    }

}
