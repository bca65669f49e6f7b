/*
 * Gives a type-safe NavDirections for the action that moves from step six to step seven.
 */
package br.com.bravenia.register.view

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import br.com.bravenia.register.R

class SignUpStepSixFragmentDirections private constructor() {
  companion object {
    fun actionSignUpStepSixFragmentToSignUpStepSevenFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_signUpStepSixFragment_to_signUpStepSevenFragment)
  }
}
