/*
 * Supplies argument-free NavDirections for the action from step two to step three. The fragment
 * itself navigates with the raw action id.
 */
package br.com.bravenia.register.view

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import br.com.bravenia.register.R

class SignUpStepTwoFragmentDirections private constructor() {
  companion object {
    fun actionSignUpStepTwoFragmentToSignUpStepThreeFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_signUpStepTwoFragment_to_signUpStepThreeFragment)
  }
}
