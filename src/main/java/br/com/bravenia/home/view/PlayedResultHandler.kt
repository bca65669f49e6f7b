/*
 * Handles a boolean result for one audio. True marks it played, then refreshes the playing
 * playlist and module; false shows the plan dialog only when fromMenu is set.
 */
package br.com.bravenia.home.view

import br.com.bravenia.core.view.showMarkAudioPlanDialog
import br.com.bravenia.home.service.AudioPlayerMedia3

internal class PlayedResultHandler(
    private val activity: HomeActivity,
    private val audio: AudioPlayerMedia3,
    private val fromMenu: Boolean
) : (Boolean) -> Unit {

    override fun invoke(result: Boolean) {
        if (result) {
            // The second parameter of markAudioPlayed keeps its default value
            activity.homeViewModel.markAudioPlayed(
                audio.idAudio
            ) { PlayedFromMenuRefreshAction(activity).invoke() }
        } else if (!result && fromMenu) {
            // When fromMenu is false, a false result does nothing at all.
            activity.showMarkAudioPlanDialog(PlayedPlanDialogAction(activity))
        }
    }

}
