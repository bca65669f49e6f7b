/*
 * Supplies argument-free NavDirections for step three's one action to step five. It uses the same
 * action id that the fragment passes directly to navigate.
 */
package br.com.bravenia.register.view

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import br.com.bravenia.register.R

class SignUpStepThreeFragmentDirections private constructor() {
  companion object {
    fun actionSignUpStepThreeFragmentToSignUpStepFiveFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_signUpStepThreeFragment_to_signUpStepFiveFragment)
  }
}
