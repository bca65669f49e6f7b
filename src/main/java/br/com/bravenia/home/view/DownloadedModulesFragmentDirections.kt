/*
 * Builds the navigation action from the downloaded modules screen to the module screen. It packs
 * moduleId and trackId as longs into a Bundle under those keys. trackId defaults to 0 when the
 * caller leaves it out.
 */
package br.com.bravenia.home.view

import android.os.Bundle
import androidx.navigation.NavDirections
import br.com.bravenia.home.R

class DownloadedModulesFragmentDirections private constructor() {
  private data class ActionDownloadedModulesFragmentToModuleFragment3(
    val moduleId: Long,
    val trackId: Long = 0
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_downloadedModulesFragment_to_moduleFragment3
  
    /**
     * A new Bundle is built every time arguments is read.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putLong("moduleId", this.moduleId)
      result.putLong("trackId", this.trackId)
      return result
    }
  }

  companion object {
    fun actionDownloadedModulesFragmentToModuleFragment3(moduleId: Long, trackId: Long = 0):
        NavDirections = ActionDownloadedModulesFragmentToModuleFragment3(moduleId, trackId)
  }
}
