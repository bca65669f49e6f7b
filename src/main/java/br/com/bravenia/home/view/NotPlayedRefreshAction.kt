/*
 * Once an audio is marked not played, reloads the playlist and module the activity is playing, so
 * the adapter gets fresh data.
 */
package br.com.bravenia.home.view

internal class NotPlayedRefreshAction(private val activity: HomeActivity) : () -> Unit {

    override fun invoke() {
        // Each reload is skipped when nothing of that kind is playing, and both may run.
        activity.playlistPlaying?.let { p ->
            activity.homeViewModel.getPlaylist(p.playlist.idPlaylist, NotPlayedPlaylistLoaded(activity))
        }

        activity.modulePlaying?.let { m ->
            // The second parameter of getModule keeps its default value
            activity.homeViewModel.getModule(m.module.idModule) { NotPlayedModuleLoaded(activity).invoke(it) }
        }
    }
}
