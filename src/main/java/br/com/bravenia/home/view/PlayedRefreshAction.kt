/*
 * Reloads the activity's currently playing playlist and module through the view model, and sends
 * the results to PlayedPlaylistLoaded and PlayedModuleLoaded.
 */
package br.com.bravenia.home.view

internal class PlayedRefreshAction(private val activity: HomeActivity) : () -> Unit {

    override fun invoke() {
        activity.playlistPlaying?.let { p ->
            activity.homeViewModel.getPlaylist(
                p.playlist.idPlaylist,
                PlayedPlaylistLoaded(activity)
            )
        }

        // With no playing module this reload is skipped; the playlist reload runs on its own.
        activity.modulePlaying?.let { m ->
            // The second parameter of getModule keeps its default value
            activity.homeViewModel.getModule(
                m.module.idModule
            ) { PlayedModuleLoaded(activity).invoke(it) }
        }
    }
}
