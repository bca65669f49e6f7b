/*
 * Supplies the NavDirections for the two actions leaving the playlists-by-owner screen, and the
 * private constructor leaves only the companion factories usable. The playlist action carries its
 * id in an argument Bundle, while the create-playlist action carries only its action id.
 */
package br.com.bravenia.home.view

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import br.com.bravenia.home.R

class PlaylistsByOwnerFragmentDirections private constructor() {
    private data class ActionPlaylistsByOwnerFragmentToPlaylistFragment(
            val playlistId: Long
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_playlistsByOwnerFragment_to_playlistFragment

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putLong("playlistId", this.playlistId)
            return result
        }
    }

    companion object {
        fun actionPlaylistsByOwnerFragmentToPlaylistFragment(playlistId: Long): NavDirections =
                ActionPlaylistsByOwnerFragmentToPlaylistFragment(playlistId)

        fun actionPlaylistsByOwnerFragmentToCreatePlaylistFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_playlistsByOwnerFragment_to_createPlaylistFragment)
    }
}
