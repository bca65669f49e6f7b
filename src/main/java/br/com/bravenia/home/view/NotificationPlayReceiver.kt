/*
 * Starts playback from a notification request only when the activity's notification counter is
 * zero. The same two delayed "action.audio.changed" broadcasts follow as for other play requests.
 */
package br.com.bravenia.home.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler

class NotificationPlayReceiver(private val activity: HomeActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Only the first notification request starts playback
        if (activity.fromNotificationCount == 0) {
            activity.audioFromNotification = true
            activity.audioFromBroadcast = true
            // Both flags are set before play, so they are already in place when playback starts.
            activity.homeViewModel.play(
                intent!!.extras!!.getLong("MODULE_ID"),
                null,
                intent.extras!!.getLong("AUDIO_ID")
            ) {
                // The broadcasts are posted at two and five seconds, each in its own try, so one
                // failing does not cancel the other.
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
        // The counter rises on every request, whether it played or not, so only a request that
        // finds it at zero starts playback.
        activity.fromNotificationCount++
    }

}
