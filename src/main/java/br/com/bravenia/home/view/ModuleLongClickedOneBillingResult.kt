/*
 * Routes the billing result: Play billing users open the plan page, and others get a JWT-based
 * login link.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.api.model.Billing
import com.example.router.Router

internal class ModuleLongClickedOneBillingResult(private val searchFragment: SearchFragment) :
    (Any?) -> Unit {
    override fun invoke(billingRes: Any?) {
        // A non-null result must be a Billing or the cast throws; null goes to the token branch.
        if (billingRes != null && (billingRes as Billing).use_play_billing) {
            searchFragment.context?.run {
                Router.goToProfileModulePlanPage(this)
            }
        } else {
            // ModuleLongClickedOneLoginLink receives the link value that is returned.
            searchFragment.searchViewModel.getJwtToken(
                "showProgressPlanDialog", ModuleLongClickedOneLoginLink(
                    searchFragment
                )
            )
        }
    }
}
