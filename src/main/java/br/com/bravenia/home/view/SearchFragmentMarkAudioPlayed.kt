/*
 * Adapts the fragment's mark-as-played handler into an Audio callback that forwards each audio.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.Audio

internal class SearchFragmentMarkAudioPlayed(private val fragment: SearchFragment) : (Audio) -> Unit {
    override fun invoke(p1: Audio) {
        fragment.onMarkAudioPlayed(p1)
    }
}
