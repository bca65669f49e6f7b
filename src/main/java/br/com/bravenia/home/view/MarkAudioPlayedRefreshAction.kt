/*
 * Triggers a fresh load of last-played audios in the view model.
 */
package br.com.bravenia.home.view

internal class MarkAudioPlayedRefreshAction(private val owner: PlaylistsFragment) : kotlin.jvm.functions.Function0<kotlin.Unit> {

    override fun invoke() {
        owner.playlistsViewModel.getLastPlayedAudios()
    }
}
