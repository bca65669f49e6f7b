/*
 * Lets a clicked audio reach the fragment's onAudioClicked handler through a function-typed
 * callback.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.Audio

internal class AdapterAudioClicked(private val fragment: ModuleFragment) :
    (Audio) -> Unit {
    override fun invoke(audio: Audio) {
        fragment.onAudioClicked(audio)
    }
}
