/*
 * Builds the `NavDirections` for the only, argument-free action from step one to step two,
 * wrapping just the action id.
 */
package br.com.bravenia.register.view

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import br.com.bravenia.register.R

class SignUpStepOneFragmentDirections private constructor() {
    companion object {
        fun actionSignUpStepOneFragmentToSignUpStepTwoFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_signUpStepOneFragment_to_signUpStepTwoFragment)
    }
}
