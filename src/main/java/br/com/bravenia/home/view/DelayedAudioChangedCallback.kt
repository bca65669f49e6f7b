/*
 * Schedules two "action.audio.changed" broadcasts, two and five seconds later, so listeners can
 * refresh after playback changes.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.os.Handler

internal class DelayedAudioChangedCallback(
    private val activity: HomeActivity
) : () -> Unit {
    override fun invoke() {
        // Each post has its own try, so a failure on the first does not stop the second from being
        // scheduled.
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
