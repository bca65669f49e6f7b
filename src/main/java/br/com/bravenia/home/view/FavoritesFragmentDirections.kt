/*
 * Builds the two navigation actions that leave the favorites screen. One goes to the module
 * destination with moduleId and trackId, where trackId defaults to 0. The other goes to the
 * modules destination with courseId. Each action pairs a fixed action id with a fresh Bundle of
 * long arguments. The private constructor leaves the companion functions as the only way to create
 * these actions.
 */
package br.com.bravenia.home.view

import android.os.Bundle
import androidx.navigation.NavDirections
import br.com.bravenia.home.R

class FavoritesFragmentDirections private constructor() {
  private data class ActionFavoritesFragmentToModuleFragment(
    val moduleId: Long,
    val trackId: Long = 0
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_favoritesFragment_to_moduleFragment
  
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putLong("moduleId", this.moduleId)
      result.putLong("trackId", this.trackId)
      return result
    }
  }

  private data class ActionFavoritesFragmentToModulesFragment(
    val courseId: Long
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_favoritesFragment_to_modulesFragment
  
    /**
     * Only courseId is sent, so this destination gets no moduleId or trackId keys.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putLong("courseId", this.courseId)
      return result
    }
  }

  companion object {
    fun actionFavoritesFragmentToModuleFragment(moduleId: Long, trackId: Long = 0): NavDirections =
        ActionFavoritesFragmentToModuleFragment(moduleId, trackId)

    fun actionFavoritesFragmentToModulesFragment(courseId: Long): NavDirections =
        ActionFavoritesFragmentToModulesFragment(courseId)
  }
}
