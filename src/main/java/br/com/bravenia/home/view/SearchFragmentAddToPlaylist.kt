/*
 * Adapts the fragment's add-to-playlist handler into an Audio callback that forwards each tapped
 * audio.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.Audio

internal class SearchFragmentAddToPlaylist(private val fragment: SearchFragment) : (Audio) -> Unit {
    override fun invoke(p1: Audio) {
        fragment.onAddToPlaylist(p1)
    }
}
