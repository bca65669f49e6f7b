/*
 * Renders a playlist card and re-renders whenever playlist or user is set. Nothing is updated
 * until a playlist is present, and the padlock is only touched once a user is also present.
 */
package br.com.bravenia.core.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import br.com.bravenia.core.R
import br.com.bravenia.io.data.database.model.Playlist
import br.com.bravenia.io.data.database.model.User

class PlaylistView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    var playlist: Playlist? = null
        set(value) {
            field = value
            renderPlaylist()
        }

    var user: User? = null
        set(value) {
            field = value
            renderPlaylist()
        }

    init {
        inflate(context, R.layout.playlist, this)
    }

    private fun renderPlaylist() {
        playlist?.let {
            user?.let {
                // The padlock is hidden without featureAdvertisement when the playlist is free,
                // the user is premium or the user's idUser equals ownerId. With
                // featureAdvertisement true, it keeps its current visibility.
                if (user?.featureAdvertisement != true && (playlist?.free == true || user?.premium == true || user?.idUser == playlist?.ownerId)) {
                    findViewById<ImageView>(R.id.playlist_padlock_image).visibility = View.GONE
                } else if (user?.featureAdvertisement != true) {
                    findViewById<ImageView>(R.id.playlist_padlock_image).visibility = View.VISIBLE
                }
            }

            findViewById<TextView>(R.id.playlist_title_text).text = playlist?.title
            findViewById<RelativeLayout>(R.id.playlist_background_color).background.setTint(Color.parseColor(playlist?.color))

            // A null icon leaves the previously loaded image in place.
            playlist?.icon?.let { findViewById<CacheableImageView>(R.id.image_playlist_icon).remoteSrc = it }
        }
    }
}
