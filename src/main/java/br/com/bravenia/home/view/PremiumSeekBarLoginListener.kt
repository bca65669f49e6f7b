/*
 * Handles the player seek bar: a user drag either moves playback to a share of the audio's length,
 * or, when ads are on and the user is neither premium nor on Play Billing, shows a plan dialog
 * whose action fetches a JWT and opens a browser login page. The flags are read from
 * PlayerMedia3Service's static fields on every change, so they reflect the moment of the drag.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.net.Uri
import android.widget.SeekBar
import br.com.bravenia.core.view.showNextPlanDialog
import br.com.bravenia.home.service.PlayerMedia3Service
import br.com.bravenia.io.data.database.model.query.AudioWithDependencies

class PremiumSeekBarLoginListener(private val audio: AudioWithDependencies, private val activity: HomeActivity): SeekBar.OnSeekBarChangeListener {
    /**
     * Updates made from code have fromUser false and are ignored, so only real drags seek or open
     * dialogs.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            // With the ad feature off every drag seeks; with it on, only premium or Play Billing
            // users may seek.
            if (PlayerMedia3Service.featureAdvertisement) {
                if (PlayerMedia3Service.userPremium || PlayerMedia3Service.usePlayBilling) {
                    // Progress is a percent of audioDuration, times 1000 for the millisecond
                    // position seekTo takes: 300 and 50 give 300*1000*50/100 = 150000, truncated
                    // by integer division. A null service or player skips the seek.
                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                        PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0,
                        audio.audio.audioDuration * 1000 * progress / 100
                    )
                } else {
                    // Any dialog still open is dismissed first, so repeated drags leave only the
                    // newest one referenced by the activity.
                    activity.nextAlertDialog?.dismiss()
                    activity.nextAlertDialog = activity.showNextPlanDialog {
                        // A null token opens nothing, so the dialog closes without navigation.
                        activity.homeViewModel.getJwtToken(source = "showNextPlanDialog") { jwt ->
                            if (jwt != null) {
                                activity.startActivity(
                                    Intent(Intent.ACTION_VIEW).apply {
                                        data = Uri.parse("https://signin.example/app/login/${jwt}?utm_source=app_controle_player")
                                    }
                                )
                            }
                        }
                    }
                }
            } else {
                PlayerMedia3Service.serviceInstance?.player?.seekTo(
                    PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0,
                    audio.audio.audioDuration * 1000 * progress / 100
                )
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }
}
