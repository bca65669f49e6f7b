/*
 * Navigation directions for the create-playlist screen, with a single action to the icon-selection
 * screen that takes no arguments.
 */
package br.com.bravenia.home.view

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import br.com.bravenia.home.R

class CreatePlaylistFragmentDirections private constructor() {
  companion object {
    fun actionCreatePlaylistFragmentToSelectPlaylistIconFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_createPlaylistFragment_to_selectPlaylistIconFragment)
  }
}
