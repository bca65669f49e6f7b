/*
 * A rounded image view that, when remoteSrc is set, loads through Picasso from a file in the app's
 * files/images folder if one matches the address's last path segment, and otherwise from the
 * address itself.
 */
package br.com.bravenia.core.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet

import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso

import java.io.File

class RoundedCacheableImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RoundedImageView(context, attrs, defStyleAttr) {
    var remoteSrc: String? = null
        set(value) {
            field = value
            // Setting null stores it and loads nothing.
            value ?: return
            // A URI ending in /a/photo.png gives photo.png, which is looked up as
            // files/images/photo.png.
            val filename = Uri.parse(value).lastPathSegment
            val folder = context.filesDir.absolutePath + "/images"

            if(File("$folder/$filename").exists()) {
                Picasso.get().load(File("$folder/$filename")).into(this)
            } else {
                Picasso.get().load(value).into(this)
            }
        }
}
