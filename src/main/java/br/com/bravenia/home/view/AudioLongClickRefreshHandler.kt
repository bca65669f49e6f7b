/*
 * After an audio is removed, confirms this to the user and reloads the playlist using the
 * fragment's playlistId argument.
 */
package br.com.bravenia.home.view

import br.com.bravenia.core.view.showMessage

class AudioLongClickRefreshHandler(private val fragment: PlaylistFragment) : () -> Unit {
	override fun invoke() {
		fragment.showMessage("Áudio removido com sucesso!")
		fragment.playlistViewModel.getPlaylist(fragment.args.playlistId)
	}
}
