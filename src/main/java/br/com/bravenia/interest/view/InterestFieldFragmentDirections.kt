/*
 * Builds the navigation action from the interest field screen to the main interest field screen.
 * The action carries no arguments and is created only through the companion factory.
 */
package br.com.bravenia.interest.view

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import br.com.bravenia.interest.R

class InterestFieldFragmentDirections private constructor() {
    companion object {
        fun actionInterestFieldFragmentToMainInterestFieldFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_interestFieldFragment_to_mainInterestFieldFragment)
    }
}
