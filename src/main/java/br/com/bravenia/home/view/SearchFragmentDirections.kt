/*
 * Navigation targets from the search screen: companion factories wrap IDs in private NavDirections
 * records that pair a fixed action ID with a Bundle of Long arguments.
 */
package br.com.bravenia.home.view

import android.os.Bundle

import androidx.navigation.NavDirections

import br.com.bravenia.home.R

/**
 * The private constructor means callers only reach these targets through the companion factories.
 */
class SearchFragmentDirections private constructor() {
  private data class ActionSearchFragment2ToModulesFragment(
    val courseId: Long
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_searchFragment2_to_modulesFragment

    /**
     * A new Bundle is built on each read, so callers never share or mutate one instance.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putLong("courseId", this.courseId)
      return result
    }
  }

  private data class ActionSearchFragment2ToModuleFragment(
    val moduleId: Long,
    val trackId: Long = 0L
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_searchFragment2_to_moduleFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      result.putLong("moduleId", this.moduleId)
      // trackId is always written, and it is 0 when the caller omits it.
      result.putLong("trackId", this.trackId)
      return result
    }
  }

  companion object {
    fun actionSearchFragment2ToModulesFragment(courseId: Long): NavDirections =
        ActionSearchFragment2ToModulesFragment(courseId)

    fun actionSearchFragment2ToModuleFragment(moduleId: Long, trackId: Long = 0L): NavDirections =
        ActionSearchFragment2ToModuleFragment(moduleId, trackId)
  }
}
