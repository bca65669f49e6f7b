/*
 * Carries the module screen's navigation arguments, a required module id and an optional track id
 * that defaults to 0, and converts them to and from a Bundle under the keys "moduleId" and
 * "trackId".
 */
package br.com.bravenia.home.view

import android.os.Bundle

import androidx.navigation.NavArgs

data class ModuleFragmentArgs(
    val moduleId: Long,
    val trackId: Long = 0
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putLong("moduleId",this.moduleId)
        result.putLong("trackId",this.trackId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ModuleFragmentArgs {
            // Sets the bundle's class loader to this class's loader before any key is read.
            bundle.classLoader = ModuleFragmentArgs::class.java.classLoader
            val __moduleId : Long
            if (bundle.containsKey("moduleId")) {
                __moduleId = bundle.getLong("moduleId")
            } else {
                throw IllegalArgumentException("Required argument \"moduleId\" is missing and does not have an android:defaultValue")
            }
            val __trackId : Long
            if (bundle.containsKey("trackId")) {
                __trackId = bundle.getLong("trackId")
            } else {
                // A missing track id falls back to 0, the same as the constructor default, so
                // fromBundle(toBundle()) returns equal arguments.
                __trackId = 0
            }
            return ModuleFragmentArgs(__moduleId, __trackId)
        }
    }
}
