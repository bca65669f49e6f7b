/*
 * Supplies the fragment's activity on each call, and fails if the fragment is not attached.
 */
package br.com.bravenia.home.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class RequireActivityProvider(
   private val fragment: Fragment
): Function0<FragmentActivity> {

   override fun invoke(): FragmentActivity {
      return fragment.requireActivity()
   }
}
