/*
 * Provides typed navigation actions from the sign-up screen, each wrapping a single action ID with
 * no arguments.
 */
package br.com.bravenia.register.view

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import br.com.bravenia.register.R

/**
 * The private constructor prevents instances, so only the companion factories are used.
 */
class SignUpFragmentDirections private constructor() {
    companion object {
        fun actionSignUpFragmentToSignInFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_signUpFragment_to_signInFragment)

        fun actionSignUpFragmentToSignUpStepOneFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_signUpFragment_to_signUpStepOneFragment)
    }
}
