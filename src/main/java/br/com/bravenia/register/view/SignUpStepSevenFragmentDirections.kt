/*
 * Builds the `NavDirections` for the single action from step seven to step eight; it carries only
 * the action id, with no arguments.
 */
package br.com.bravenia.register.view

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import br.com.bravenia.register.R

class SignUpStepSevenFragmentDirections private constructor() {
    companion object {
        fun actionSignUpStepSevenFragmentToSignUpStepEightFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_signUpStepSevenFragment_to_signUpStepEightFragment)
    }
}
