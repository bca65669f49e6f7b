/*
 * Builds two navigation actions from the menus screen: one to the modules list keyed by courseId,
 * and one to a single module keyed by moduleId and trackId. Each action's arguments getter returns
 * a new Bundle holding its Long values, and the companion functions are the public way to create
 * these actions.
 */
package br.com.bravenia.home.view

import android.os.Bundle
import androidx.navigation.NavDirections
import br.com.bravenia.home.R

class MenusFragmentDirections private constructor() {
  private data class ActionMenusFragmentToModulesFragment(
    val courseId: Long
  ) : NavDirections {
    override val actionId: Int = R.id.action_menusFragment_to_modulesFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putLong("courseId", this.courseId)
        return result
      }
  }

  /**
   * trackId defaults to 0L and is always written into the Bundle, so
   * actionMenusFragmentToModuleFragment(7) sends moduleId 7 and trackId 0.
   */
  private data class ActionMenusFragmentToModuleFragment(
    val moduleId: Long,
    val trackId: Long = 0L
  ) : NavDirections {
    override val actionId: Int = R.id.action_menusFragment_to_moduleFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putLong("moduleId", this.moduleId)
        result.putLong("trackId", this.trackId)
        return result
      }
  }

  companion object {
    public fun actionMenusFragmentToModulesFragment(courseId: Long): NavDirections =
        ActionMenusFragmentToModulesFragment(courseId)

    /**
     * This default matches the data class default, so leaving out trackId still puts 0 in the
     * Bundle.
     */
    public fun actionMenusFragmentToModuleFragment(moduleId: Long, trackId: Long = 0L):
        NavDirections = ActionMenusFragmentToModuleFragment(moduleId, trackId)
  }
}
