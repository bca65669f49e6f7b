/*
 * After an audio is marked played, reloads the playing playlist and module so the adapter shows
 * the new state.
 */
package br.com.bravenia.home.view

internal class PlayedFromMenuRefreshAction(private val activity: HomeActivity) : () -> Unit {

    override fun invoke() {
        // Runs only while a playlist is playing, and sends the result to
        // PlayedFromMenuPlaylistLoaded.
        activity.playlistPlaying?.let { p ->
            activity.homeViewModel.getPlaylist(
                p.playlist.idPlaylist,
                PlayedFromMenuPlaylistLoaded(activity)
            )
        }

        // The module reload is skipped when no module is playing; otherwise the lambda forwards
        // the result.
        activity.modulePlaying?.let { m ->
            // The second parameter of getModule keeps its default value
            activity.homeViewModel.getModule(
                m.module.idModule
            ) { PlayedFromMenuModuleLoaded(activity).invoke(it) }
        }
    }
}
