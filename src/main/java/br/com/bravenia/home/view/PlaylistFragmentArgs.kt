/*
 * Carries PlaylistFragment's playlist id through a Bundle as a Long, and fromBundle rejects a
 * bundle without the key.
 */
package br.com.bravenia.home.view

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The arguments of PlaylistFragment, as PlaylistsFragmentDirections and PlaylistsByOwnerFragmentDirections put
 * them: the playlist id under "playlistId".
 */
data class PlaylistFragmentArgs(
        val playlistId: Long
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putLong("playlistId", this.playlistId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PlaylistFragmentArgs {
            bundle.classLoader = PlaylistFragmentArgs::class.java.classLoader
            // Needed because getLong returns 0 for an absent key, which would otherwise pass
            // silently as an id.
            if (!bundle.containsKey("playlistId")) {
                throw IllegalArgumentException("Required argument \"playlistId\" is missing and does not have an android:defaultValue")
            }
            return PlaylistFragmentArgs(bundle.getLong("playlistId"))
        }
    }
}
