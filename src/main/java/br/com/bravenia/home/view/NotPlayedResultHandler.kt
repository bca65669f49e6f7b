/*
 * Handles a boolean result for one audio. True marks that audio not played and then refreshes the
 * playing lists; false shows the plan dialog, which leads on to billing.
 */
package br.com.bravenia.home.view

import br.com.bravenia.core.view.showMarkAudioPlanDialog
import br.com.bravenia.home.service.AudioPlayerMedia3

internal class NotPlayedResultHandler(
    private val activity: HomeActivity,
    private val audio: AudioPlayerMedia3
) : (Boolean) -> Unit {

    override fun invoke(result: Boolean) {
        if (result) {
            activity.homeViewModel.markAudioNotPlayed(audio.idAudio, NotPlayedRefreshAction(activity))
        } else if (!result) {
            activity.showMarkAudioPlanDialog(NotPlayedPlanDialogAction(activity))
        }
    }

}
