/*
 * Decides what a push notification opens once the active player config is loaded. When an audio is
 * already active, it calls showNewUserBackDialog. Otherwise it broadcasts an open-module request
 * for the notified track to the app package.
 */
package br.com.bravenia.home.view

import android.content.Intent

import br.com.bravenia.core.view.showNewUserBackDialog
import br.com.bravenia.io.data.database.model.PlayerConfig

class PushNotificationOpener(private val activity: HomeActivity, private val sourceIntent: Intent?) :
    (PlayerConfig?) -> Unit {
    override fun invoke(activeAudio: PlayerConfig?) {
        // A null config, a null audioId or an id of 0 or less all count as no active audio.
        if (activeAudio?.audioId != null && (activeAudio.audioId ?: 0L) > 0L) {
            activity.showNewUserBackDialog()
        } else {
            val playerIntent = Intent("action.open.module")
            playerIntent.putExtra("IS_PUSH_NOTIFICATION", true)
            playerIntent.putExtra("NOTIFICATION_ITEM_TYPE", "TRACK")
            playerIntent.putExtra(
                "NOTIFICATION_ITEM_ID",
                sourceIntent?.extras?.getString("NOTIFICATION_ITEM_ID")
                    ?.toLong()
            )
            // Setting the package limits delivery to receivers in that app.
            playerIntent.`package` = "br.com.bravenia.bravenia_android"
            activity.sendBroadcast(playerIntent)
        }
    }
}
