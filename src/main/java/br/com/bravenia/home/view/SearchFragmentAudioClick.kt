/*
 * Adapts the fragment's audio click handler into an Audio callback that forwards each clicked
 * audio.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.Audio

internal class SearchFragmentAudioClick(private val fragment: SearchFragment) : (Audio) -> Unit {
    override fun invoke(p1: Audio) {
        fragment.onAudioClicked(p1)
    }
}
