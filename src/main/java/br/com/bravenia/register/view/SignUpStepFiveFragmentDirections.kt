/*
 * Gives the no-argument navigation action from step five to the next step; the private constructor
 * makes it reachable only through the companion.
 */
package br.com.bravenia.register.view

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import br.com.bravenia.register.R

class SignUpStepFiveFragmentDirections private constructor() {
  companion object {
    fun actionSignUpStepFiveFragmentToSignUpStepFiveTwoFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_signUpStepFiveFragment_to_signUpStepFiveTwoFragment)
  }
}
