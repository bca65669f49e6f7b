/*
 * Holds the title and owner id a playlists-by-owner screen opens with, and converts them to and
 * from a Bundle under the keys "playlistsTitle" and "ownerId". toBundle writes both values.
 * fromBundle reads them back and throws IllegalArgumentException when either key is absent or the
 * title is null, so a Bundle made by toBundle converts back to an equal instance.
 */
package br.com.bravenia.home.view

import android.os.Bundle
import androidx.navigation.NavArgs

data class PlaylistsByOwnerFragmentArgs(
        val playlistsTitle: String,
        val ownerId: Long
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("playlistsTitle", this.playlistsTitle)
        result.putLong("ownerId", this.ownerId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PlaylistsByOwnerFragmentArgs {
            bundle.classLoader = PlaylistsByOwnerFragmentArgs::class.java.classLoader
            val __playlistsTitle : String?
            if (bundle.containsKey("playlistsTitle")) {
                __playlistsTitle = bundle.getString("playlistsTitle")
                if (__playlistsTitle == null) {
                    throw IllegalArgumentException("Argument \"playlistsTitle\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"playlistsTitle\" is missing and does not have an android:defaultValue")
            }
            val __ownerId : Long
            // The key is checked first because getLong returns 0 for a missing key, which could
            // not be told apart from a real owner id of 0.
            if (bundle.containsKey("ownerId")) {
                __ownerId = bundle.getLong("ownerId")
            } else {
                throw IllegalArgumentException("Required argument \"ownerId\" is missing and does not have an android:defaultValue")
            }
            return PlaylistsByOwnerFragmentArgs(__playlistsTitle, __ownerId)
        }
    }
}
