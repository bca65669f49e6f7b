/*
 * Turns drags of the player's seek bar into seeks on the service's current media item, at the
 * dragged percentage of the track's duration. When the advertisement feature is on and the user
 * has neither premium nor Play billing, a drag opens the plan dialog instead.
 */
package br.com.bravenia.home.view

import android.widget.SeekBar
import br.com.bravenia.core.view.showNextPlanDialog
import br.com.bravenia.home.service.PlayerMedia3Service
import br.com.bravenia.io.data.database.model.query.AudioWithDependencies

class PremiumSeekBarBillingListener(
    private val audio: AudioWithDependencies,
    private val activity: HomeActivity
) : SeekBar.OnSeekBarChangeListener {

    /**
     * Only user drags act; progress set from code is ignored. Duration 300 and progress 50 give
     * 300 * 1000 * 50 / 100 = 150000 ms.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            if (PlayerMedia3Service.featureAdvertisement) {
                if (PlayerMedia3Service.userPremium || PlayerMedia3Service.usePlayBilling) {
                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                        PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0,
                        audio.audio.audioDuration * 1000 * progress / 100
                    )
                } else {
                    // Closing the open dialog first keeps at most one plan dialog referenced.
                    activity.nextAlertDialog?.dismiss()
                    activity.nextAlertDialog = activity.showNextPlanDialog(SeekBarPlanBillingRequest(activity))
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
