/*
 * Builds NavDirections for the three actions leaving the configuration screen, each wrapping one
 * action id in ActionOnlyNavDirections, which carries no arguments.
 */
package br.com.bravenia.profile.view

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import br.com.bravenia.profile.R

/**
 * The private constructor stops the class from being instantiated, so its factories are reached
 * only through the companion object.
 */
class ConfigurationFragmentDirections private constructor() {
    companion object {
        fun actionConfigurationFragmentToChangePasswordFragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_configurationFragment_to_changePasswordFragment)
        }

        fun actionConfigurationFragmentToUserProfileFragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_configurationFragment_to_userProfileFragment)
        }

        fun actionConfigurationFragmentToSubscriptionPlanFragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_configurationFragment_to_subscriptionPlanFragment)
        }

    }
}
