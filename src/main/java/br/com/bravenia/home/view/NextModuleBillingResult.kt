/*
 * Opens the in-app plan page when use_play_billing is true; a false flag or a null billing instead
 * fetches a token for NextModuleLoginLink.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.api.model.Billing
import com.example.router.Router

class NextModuleBillingResult(private val activity: HomeActivity) : (Billing?) -> Unit {
        override fun invoke(billing: Billing?) {
            if (billing?.use_play_billing == true) {
                Router.goToProfileModulePlanPage(activity)
            } else {
                activity.homeViewModel.getJwtToken(callback = NextModuleLoginLink(activity))
            }
        }

    }
