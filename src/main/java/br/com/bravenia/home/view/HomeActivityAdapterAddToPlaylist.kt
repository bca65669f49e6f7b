/*
 * Wraps HomeActivity.onAddToPlaylist as an (Audio) -> Unit callback that passes each Audio through
 * unchanged.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.Audio

class HomeActivityAdapterAddToPlaylist(private val activity: HomeActivity) : (Audio) -> Unit {
    override fun invoke(audio: Audio) {
        activity.onAddToPlaylist(audio)
    }
}
