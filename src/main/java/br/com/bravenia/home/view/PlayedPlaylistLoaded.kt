/*
 * Assigns the playlist loaded by getPlaylist to the home adapter; a null result is assigned too.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies

internal class PlayedPlaylistLoaded(private val activity: HomeActivity) : (PlaylistWithDependencies?) -> Unit {

    override fun invoke(playlist: PlaylistWithDependencies?) {
        activity.adapter.playlistWithDependencies = playlist
    }

}
