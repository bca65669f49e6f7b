/*
 * Renders one module as a card in either a normal or a podcast layout, chosen by
 * module.podcastMode. Each of the three properties re-renders on assignment, so callers can set
 * them in any order and the last assignment shows the combined state. While module or its
 * podcastMode is null, neither branch runs and the views stay as they were. Both layouts share the
 * same progress logic, and the normal layout also shows a padlock that depends on the user.
 */
package br.com.bravenia.core.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import br.com.bravenia.core.R
import br.com.bravenia.io.data.database.model.Module
import br.com.bravenia.io.data.database.model.User

class ModuleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    var module: Module? = null
        set(value) {
            field = value
            renderModule()
        }

    var user: User? = null
        set(value) {
            field = value
            renderModule()
        }

    var showProgress: Boolean = false
        set(value) {
            field = value
            renderModule()
        }

    init {
        inflate(context, R.layout.module, this)
    }

    private fun renderModule() {
        if (module?.podcastMode == true) {
            findViewById<RelativeLayout>(R.id.module_container_normal).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.module_container_podcast).visibility = View.VISIBLE
            findViewById<TextView>(R.id.module_podcast_title_text).text = module?.name
            findViewById<TextView>(R.id.module_podcast_description_text).text = module?.title
            findViewById<RoundedCacheableImageView>(R.id.module_image_podcast).remoteSrc = module?.image
            if (showProgress) {
                findViewById<LinearLayout>(R.id.progress_podcast_container).visibility = View.VISIBLE

                // The seek bar serves as a read-only progress bar. The thumb is hidden on a
                // mutated drawable, so the change does not reach other views sharing that
                // drawable, and a touch listener that consumes every event prevents dragging.
                findViewById<SeekBar>(R.id.progress_module_podcast_user).splitTrack = false
                findViewById<SeekBar>(R.id.progress_module_podcast_user).thumb.mutate().alpha = 0
                findViewById<SeekBar>(R.id.progress_module_podcast_user).setOnTouchListener { _, _ ->
                    true
                }
                findViewById<SeekBar>(R.id.progress_module_podcast_user).progress = 100

                // The percentage is the integer division of 100 times userProgress by duration: 30
                // of 120 gives 25 and "25%". A zero or missing duration shows 0%.
                if (module?.duration ?: 0L > 0L) {
                    findViewById<SeekBar>(R.id.progress_module_podcast_user).progress = (((100 * (module?.userProgress ?: 0L)) / module!!.duration).toInt())
                    findViewById<TextView>(R.id.progress_module_podcast_txt).text = ("${(((100 * (module?.userProgress ?: 0L)) / module!!.duration).toInt())}%")
                } else {
                    findViewById<SeekBar>(R.id.progress_module_podcast_user).progress = (0)
                    findViewById<TextView>(R.id.progress_module_podcast_txt).text = ("0%")
                }
            } else if (!showProgress) {
                findViewById<LinearLayout>(R.id.progress_podcast_container).visibility = View.GONE
            }
        } else if (module?.podcastMode == false) {
            findViewById<RelativeLayout>(R.id.module_container_normal).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.module_container_podcast).visibility = View.GONE

            // For a present user without featureAdvertisement, the padlock is hidden when the
            // module is free or the user is premium, and shown otherwise. With no user, or with
            // featureAdvertisement true, its visibility is left untouched.
            if (user != null && user?.featureAdvertisement != true && (module?.free == true || user?.premium == true)) {
                findViewById<ImageView>(R.id.module_padlock_image).visibility = View.GONE
            } else if (user != null && user?.featureAdvertisement != true) {
                findViewById<ImageView>(R.id.module_padlock_image).visibility = View.VISIBLE
            }

            findViewById<TextView>(R.id.module_title_text).text = module?.name
            findViewById<TextView>(R.id.module_description_text).text = module?.title
            // Tints the card background with the module's color string as parsed by
            // Color.parseColor.
            findViewById<RelativeLayout>(R.id.module_background_color).background.setTint(Color.parseColor(module?.color))

            // The same read-only progress handling as in the podcast layout, applied to the normal
            // layout's bar and label.
            if (showProgress) {
                findViewById<LinearLayout>(R.id.progress_container).visibility = View.VISIBLE

                findViewById<SeekBar>(R.id.progress_module_user).splitTrack = false
                findViewById<SeekBar>(R.id.progress_module_user).thumb.mutate().alpha = 0
                findViewById<SeekBar>(R.id.progress_module_user).setOnTouchListener { _, _ ->
                    true
                }

                findViewById<SeekBar>(R.id.progress_module_user).progress = 100

                if (module?.duration ?: 0L > 0L) {
                    findViewById<SeekBar>(R.id.progress_module_user).progress = (((100 * (module?.userProgress ?: 0L)) / module!!.duration).toInt())
                    findViewById<TextView>(R.id.progress_module_txt).text = ("${(((100 * (module?.userProgress ?: 0L)) / module!!.duration).toInt())}%")
                } else {
                    findViewById<SeekBar>(R.id.progress_module_user).progress = (0)
                    findViewById<TextView>(R.id.progress_module_txt).text = ("0%")
                }
            } else if (!showProgress) {
                findViewById<LinearLayout>(R.id.progress_container).visibility = View.GONE
            }
        }
    }
}
