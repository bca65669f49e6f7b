/*
 * Listens to seek-bar changes and, for user drags, seeks the current media item to the dragged
 * percentage of the audio, unless ads are enabled and the user lacks premium and Play Billing. In
 * that case it swaps in a plan dialog whose button requests a JWT from homeViewModel and launches
 * a browser login URL with it.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.net.Uri
import android.widget.SeekBar
import br.com.bravenia.core.view.showNextPlanDialog
import br.com.bravenia.home.service.PlayerMedia3Service
import br.com.bravenia.io.data.database.model.query.AudioWithDependencies

class PremiumSeekBarLoginListenerCopy (private val audio: AudioWithDependencies, private val activity: HomeActivity): SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Only user drags act; progress set programmatically passes through untouched.
        if (fromUser) {
            if (PlayerMedia3Service.featureAdvertisement) {
                if (PlayerMedia3Service.userPremium || PlayerMedia3Service.usePlayBilling) {
                    // Seek position in ms is audioDuration*1000*progress/100; duration 120 at 25
                    // percent gives 30000. The current item index falls back to 0 when the player
                    // is absent.
                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                        PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0,
                        audio.audio.audioDuration * 1000 * progress / 100
                    )
                } else {
                    // Dismissing first keeps one visible dialog, whose new reference replaces the
                    // old in the activity.
                    activity.nextAlertDialog?.dismiss()
                    activity.nextAlertDialog = activity.showNextPlanDialog {
                        // The source string labels the token request; without a token no activity
                        // is started.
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
