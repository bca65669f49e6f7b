/*
 * Success callback for adding audio: clears the fragment's pending audioToPlaylist, then shows a
 * confirmation message.
 */
package br.com.bravenia.home.view

import br.com.bravenia.core.view.showMessage

class AttachAddedMessageHandler(private val fragment: PlaylistFragment) : () -> Unit {
	override fun invoke() {
		fragment.audioToPlaylist = null
		fragment.showMessage("Áudio adicionado com sucesso!")
	}
}
