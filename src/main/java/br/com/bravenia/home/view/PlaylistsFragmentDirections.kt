/*
 * Builds the NavDirections used to leave the playlists screen for five destinations. Each
 * companion factory pairs a navigation action id with a Bundle of arguments. Actions with
 * arguments use a private data class whose getter builds that Bundle, and argument-free actions
 * use ActionOnlyNavDirections. The Bundle keys must match the argument names the destinations
 * read, so renaming a key here breaks argument delivery.
 */
package br.com.bravenia.home.view

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import br.com.bravenia.home.R

class PlaylistsFragmentDirections private constructor() {
  private data class ActionPlaylistsFragment2ToPlaylistsByOwnerFragment(
    val playlistsTitle: String,
    val ownerId: Long
  ) : NavDirections {
    override val actionId: Int = R.id.action_playlistsFragment2_to_playlistsByOwnerFragment

    /**
     * A new Bundle is built on each read, so a caller can change the one it gets without changing
     * this object or later reads.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("playlistsTitle", this.playlistsTitle)
        result.putLong("ownerId", this.ownerId)
        return result
      }
  }

  private data class ActionPlaylistsFragment2ToPlaylistFragment(
    val playlistId: Long
  ) : NavDirections {
    override val actionId: Int = R.id.action_playlistsFragment2_to_playlistFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putLong("playlistId", this.playlistId)
        return result
      }
  }

  private data class ActionPlaylistsFragment2ToModuleFragment3(
    val moduleId: Long,
    val trackId: Long = 0L
  ) : NavDirections {
    override val actionId: Int = R.id.action_playlistsFragment2_to_moduleFragment3

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putLong("moduleId", this.moduleId)
        // trackId is written even when left at its default, so the destination always finds the
        // key; for example, actionPlaylistsFragment2ToModuleFragment3(7) yields moduleId 7 and
        // trackId 0.
        result.putLong("trackId", this.trackId)
        return result
      }
  }

  companion object {
    fun actionPlaylistsFragment2ToPlaylistsByOwnerFragment(playlistsTitle: String, ownerId: Long):
        NavDirections =
        ActionPlaylistsFragment2ToPlaylistsByOwnerFragment(playlistsTitle, ownerId)

    fun actionPlaylistsFragment2ToCreatePlaylistFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_playlistsFragment2_to_createPlaylistFragment)

    fun actionPlaylistsFragment2ToPlaylistFragment(playlistId: Long): NavDirections =
        ActionPlaylistsFragment2ToPlaylistFragment(playlistId)

    fun actionPlaylistsFragment2ToModuleFragment3(moduleId: Long, trackId: Long = 0L):
        NavDirections = ActionPlaylistsFragment2ToModuleFragment3(moduleId, trackId)

    fun actionPlaylistsFragment2ToDownloadedModulesFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_playlistsFragment2_to_downloadedModulesFragment)
  }
}
