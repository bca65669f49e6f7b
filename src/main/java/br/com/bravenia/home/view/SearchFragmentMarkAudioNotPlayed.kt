/*
 * Adapts the fragment's mark-as-not-played handler into an Audio callback that forwards each audio
 * unchanged.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.Audio

internal class SearchFragmentMarkAudioNotPlayed(private val fragment: SearchFragment) : (Audio) -> Unit {
    override fun invoke(p1: Audio) {
        fragment.onMarkAudioNotPlayed(p1)
    }
}
