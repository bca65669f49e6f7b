/*
 * Clears the activity's pending audioToPlaylist, then shows the user a confirmation message.
 */
package br.com.bravenia.home.view

import br.com.bravenia.core.view.showMessage

internal class AudioAddedSuccessAction(private val activity: HomeActivity) : () -> Unit {

    override fun invoke() {
        activity.audioToPlaylist = null
        activity.showMessage("Áudio adicionado com sucesso!")
    }

}
