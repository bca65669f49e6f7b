/*
 * Loads remoteSrc with Picasso, preferring a local copy in the app's files/images directory that
 * is named after the URL's last path segment.
 */
package br.com.bravenia.core.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView
import com.squareup.picasso.Picasso
import java.io.File

class CacheableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    var remoteSrc: String? = null
    set(value) {
        field = value
        // A null value leaves the current image unchanged.
        if (value != null) {
            var fileName = Uri.parse(value).lastPathSegment

            if (File("${context.filesDir.absolutePath}/images/$fileName").exists()) {
                Picasso.get().load(File("${context.filesDir.absolutePath}/images/$fileName")).into(this)
            } else {
                Picasso.get().load(value).into(this)
            }
        }
    }

}
