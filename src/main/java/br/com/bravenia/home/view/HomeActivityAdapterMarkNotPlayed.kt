/*
 * Exposes HomeActivity.onMarkAudioNotPlayed as an (AudioPlayerMedia3) -> Unit callback and
 * forwards the item to the activity unchanged.
 */
package br.com.bravenia.home.view

import br.com.bravenia.home.service.AudioPlayerMedia3

class HomeActivityAdapterMarkNotPlayed(private val activity: HomeActivity) : (AudioPlayerMedia3) -> Unit {
    override fun invoke(audioPlayerMedia3: AudioPlayerMedia3) {
        activity.onMarkAudioNotPlayed(audioPlayerMedia3)
    }
}
