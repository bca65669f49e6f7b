/*
 * Clears the fragment's pending audio-to-add, then shows a success confirmation message.
 */
package br.com.bravenia.home.view

import br.com.bravenia.core.view.showMessage

internal class AttachAudioAddedAction(private val owner: PlaylistsFragment) : kotlin.jvm.functions.Function0<kotlin.Unit> {

    override fun invoke() {
        owner.audioToPlaylist = null
        owner.showMessage("Áudio adicionado com sucesso!")
    }
}
