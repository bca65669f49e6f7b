/*
 * Passes each received audio straight to the fragment's onAddToPlaylist handler.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.Audio

class AddToPlaylistHandler(private val fragment: PlaylistFragment) : (Audio) -> Unit {
	override fun invoke(audio: Audio) {
		fragment.onAddToPlaylist(audio)
	}
}
