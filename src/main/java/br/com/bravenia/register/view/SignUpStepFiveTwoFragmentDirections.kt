/*
 * Builds the `NavDirections` for the single, argument-free action from this step to step six,
 * wrapping only the action id.
 */
package br.com.bravenia.register.view

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import br.com.bravenia.register.R

class SignUpStepFiveTwoFragmentDirections private constructor() {
    companion object {
        fun actionSignUpStepFiveTwoFragmentToSignUpStepSixFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_signUpStepFiveTwoFragment_to_signUpStepSixFragment)
    }
}
