/*
 * Builds argument-free NavDirections for the three actions that leave the sign-in destination. The
 * private constructor leaves the companion factories as the only way to get them, and each call
 * wraps one generated action ID.
 */
package br.com.bravenia.register.view

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import br.com.bravenia.register.R

class SignInFragmentDirections private constructor() {
    companion object {
        fun actionSignInFragmentToPasswordRecoverFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_signInFragment_to_passwordRecoverFragment)

        fun actionSignInFragmentToSignUpFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_signInFragment_to_signUpFragment)

        fun actionSignInFragmentToSignUpStepOneFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_signInFragment_to_signUpStepOneFragment)
    }
}
