/*
 * Wraps the single step-four-to-step-five action ID in an argument-free NavDirections, reachable
 * only through the companion because the constructor is private.
 */
package br.com.bravenia.register.view

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import br.com.bravenia.register.R

class SignUpFourFragmentDirections private constructor() {
    companion object {
        fun actionSignUpFourFragmentToSignUpStepFiveFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_signUpFourFragment_to_signUpStepFiveFragment)
    }
}
