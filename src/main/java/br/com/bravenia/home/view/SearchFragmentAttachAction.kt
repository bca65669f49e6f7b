/*
 * Clears the fragment's pending playlist audio, then shows a success message once an audio has
 * been added.
 */
package br.com.bravenia.home.view

import br.com.bravenia.core.view.showMessage

internal class SearchFragmentAttachAction(private val fragment: SearchFragment) : () -> Unit {
    override fun invoke() {
        fragment.audioToPlaylist = null
        fragment.showMessage("Áudio adicionado com sucesso!")
    }
}
