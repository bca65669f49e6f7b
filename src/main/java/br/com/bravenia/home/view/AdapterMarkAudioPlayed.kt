/*
 * Forwards an audio to the fragment's handler so it can be marked as played.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.Audio

internal class AdapterMarkAudioPlayed(
    private val fragment: ModuleFragment
) : (Audio) -> Unit {
    override fun invoke(audio: Audio) {
        fragment.onMarkAudioPlayed(audio)
    }
}
