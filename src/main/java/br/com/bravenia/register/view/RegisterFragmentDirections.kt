/*
 * Builds NavDirections for the three actions leaving the register screen, each carrying only an
 * action id and no arguments. The private constructor leaves the companion functions as the only
 * way in.
 */
package br.com.bravenia.register.view

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import br.com.bravenia.register.R

class RegisterFragmentDirections private constructor() {
  companion object {
    fun actionRegisterFragmentToSignInFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_registerFragment_to_signInFragment)

    fun actionRegisterFragmentToSignUpFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_registerFragment_to_signUpFragment)

    fun actionRegisterFragmentToSignUpStepOneFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_registerFragment_to_signUpStepOneFragment)
  }
}
