/*
 * Runs once audios have been added to playlists: it empties the pending and selected audio lists,
 * leaves selection mode, redraws the list and shows a success message.
 */
package br.com.bravenia.home.view

import br.com.bravenia.core.view.showMessage

internal class OnAttachPlaylistAdded(private val fragment: ModuleFragment) : () -> Unit {
    override fun invoke() {
        fragment.audiosToPlaylist.clear()
        fragment.adapter.selectedAudios.clear()
        fragment.adapter.selectMode = false
        fragment.adapter.notifyDataSetChanged()
        fragment.showMessage("Áudio(s) adicionado com sucesso!")
    }
}
