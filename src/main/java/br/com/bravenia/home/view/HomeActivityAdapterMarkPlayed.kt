/*
 * Exposes HomeActivity.onMarkAudioPlayed as a two-argument callback and passes both the item and
 * the isPlayed flag to the activity unchanged.
 */
package br.com.bravenia.home.view

import br.com.bravenia.home.service.AudioPlayerMedia3

class HomeActivityAdapterMarkPlayed(private val activity: HomeActivity) : (AudioPlayerMedia3, Boolean) -> Unit {
    override fun invoke(audioPlayerMedia3: AudioPlayerMedia3, isPlayed: Boolean) {
        activity.onMarkAudioPlayed(audioPlayerMedia3, isPlayed)
    }
}
