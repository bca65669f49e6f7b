/*
 * Carries MentorFragment's two strings through a Bundle. toBundle writes them, and fromBundle
 * rebuilds the object. fromBundle rejects a missing key or a null value with
 * IllegalArgumentException, so a successful read always yields two non-null strings.
 */
package br.com.bravenia.home.view

import android.os.Bundle

import androidx.navigation.NavArgs

/**
 * The arguments of MentorFragment, under the keys MentorsFragmentDirections writes ("title",
 * "link"). Both are required.
 */
data class MentorFragmentArgs(
    val title: String,
    val link: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("title", this.title)
        result.putString("link", this.link)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MentorFragmentArgs {
            // Set before any read so the bundle unparcels its contents with this class's loader.
            bundle.classLoader = MentorFragmentArgs::class.java.classLoader
            val __title : String? = if (bundle.containsKey("title")) bundle.getString("title") else
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            // A key that is present but mapped to null passes containsKey, so this second check is
            // what keeps title non-null.
            if (__title == null) {
                throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
            }
            val __link : String? = if (bundle.containsKey("link")) bundle.getString("link") else
                throw IllegalArgumentException("Required argument \"link\" is missing and does not have an android:defaultValue")
            if (__link == null) {
                throw IllegalArgumentException("Argument \"link\" is marked as non-null but was passed a null value.")
            }
            return MentorFragmentArgs(__title, __link)
        }
    }
}
