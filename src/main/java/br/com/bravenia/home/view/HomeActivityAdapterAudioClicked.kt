/*
 * Wraps HomeActivity.onAudioClicked as an (Audio) -> Unit callback that passes each clicked Audio
 * straight through.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.Audio

class HomeActivityAdapterAudioClicked(private val activity: HomeActivity) : (Audio) -> Unit {
    override fun invoke(audio: Audio) {
        activity.onAudioClicked(audio)
    }
}
