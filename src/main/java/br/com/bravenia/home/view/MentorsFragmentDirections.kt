/*
 * Builds the navigation action from the mentors screen to MentorFragment. It packs title and link
 * into a Bundle under the keys "title" and "link", which MentorFragment reads through its
 * navigation arguments. The private constructor leaves the companion factory as the way to get it.
 */
package br.com.bravenia.home.view

import android.os.Bundle
import androidx.navigation.NavDirections
import br.com.bravenia.home.R

class MentorsFragmentDirections private constructor() {
  private data class ActionMentorsFragmentToMentorFragment(
    val title: String,
    val link: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_mentorsFragment_to_mentorFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("title", this.title)
        result.putString("link", this.link)
        return result
      }
  }

  companion object {
    public fun actionMentorsFragmentToMentorFragment(title: String, link: String): NavDirections =
        ActionMentorsFragmentToMentorFragment(title, link)
  }
}
