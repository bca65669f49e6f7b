/*
 * Passes an audio to the fragment's add-to-playlist handler as a plain function callback.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.Audio

internal class AdapterAddToPlaylist(
    private val fragment: ModuleFragment
) : (Audio) -> Unit {
    override fun invoke(audio: Audio) {
        fragment.onAddToPlaylist(audio)
    }
}
