/*
 * Holds the modules screen's single required navigation argument, the course id, and converts it
 * to and from a Bundle under the key "courseId".
 */
package br.com.bravenia.home.view

import android.os.Bundle

import androidx.navigation.NavArgs

data class ModulesFragmentArgs(
    val courseId: Long
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putLong("courseId",this.courseId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ModulesFragmentArgs {
            bundle.classLoader = ModulesFragmentArgs::class.java.classLoader
            val __courseId : Long
            if (bundle.containsKey("courseId")) {
                __courseId = bundle.getLong("courseId")
            } else {
                // The course id has no default, so a Bundle without it is rejected instead of
                // giving a course id of 0.
                throw IllegalArgumentException("Required argument \"courseId\" is missing and does not have an android:defaultValue")
            }
            return ModulesFragmentArgs(__courseId)
        }
    }
}
