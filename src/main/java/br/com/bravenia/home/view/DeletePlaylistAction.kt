/*
 * Deletes a playlist through the view model. Once deletion finishes, it broadcasts a play-playlist
 * intent carrying the deleted playlist's id.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.os.Bundle

import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies

internal class DeletePlaylistAction(
    private val owner: PlaylistsFragment,
    private val dependencies: PlaylistWithDependencies
) : kotlin.jvm.functions.Function0<kotlin.Unit> {

    override fun invoke() {
        owner.playlistsViewModel.deletePlaylist(dependencies.playlist.idPlaylist) {
            Intent("action.play.playlist").also { intent ->
                intent.setPackage("br.com.bravenia.bravenia_android")
                val bundle = Bundle()
                bundle.putLong("PLAYLIST_ID", dependencies.playlist.idPlaylist)
                // A zero audio id is sent alongside the playlist id.
                bundle.putLong("AUDIO_ID", 0L)
                intent.putExtras(bundle)
                // activity is null once the fragment is detached, and then no broadcast is sent.
                owner.activity?.sendBroadcast(intent)
            }
        }
    }
}
