/*
 * Offers an argument-free NavDirections for the single action from step eight to step nine,
 * reached only through the companion.
 */
package br.com.bravenia.register.view

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import br.com.bravenia.register.R

class SignUpStepEightFragmentDirections private constructor() {
    companion object {
        fun actionSignUpStepEightFragmentToSignUpStepNineFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_signUpStepEightFragment_to_signUpStepNineFragment)
    }
}
