/*
 * Describes the navigation action from the modules screen to a module screen and packs the module
 * id and track id into the Bundle that ModuleFragmentArgs.fromBundle reads back.
 */
package br.com.bravenia.home.view

import android.os.Bundle

import androidx.navigation.NavDirections

import br.com.bravenia.home.R

class ModulesFragmentDirections private constructor() {
    private data class ActionModulesFragmentToModuleFragment(
        val moduleId: Long,
        val trackId: Long = 0
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_modulesFragment_to_moduleFragment

        /**
         * Each read builds a new Bundle. trackId is always written, with 0 when the caller leaves
         * it out.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putLong("moduleId", this.moduleId)
            result.putLong("trackId", this.trackId)
            return result
        }
    }

    companion object {
        fun actionModulesFragmentToModuleFragment(moduleId: Long, trackId: Long = 0): NavDirections =
            ActionModulesFragmentToModuleFragment(moduleId, trackId)
    }
}
