/*
 * Takes a possibly null Billing from HomeActivity and picks one of two routes toward a plan page.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.api.model.Billing
import com.example.router.Router
import kotlin.jvm.internal.Lambda

internal class RepeatOnePlanBillingCheck(
    private val activity: HomeActivity
): Lambda<Unit>(1), Function1<Billing?, Unit> {
    override fun invoke(billing: Billing?) {
        // A null billing or a false flag both fall to the else branch, which requests a JWT and
        // passes it to RepeatOnePlanLoginOpener.
        if (billing?.use_play_billing == true) {
            Router.goToProfileModulePlanPage(activity)

        } else activity.homeViewModel.getJwtToken(
            "showRepeatPlanDialog",
            RepeatOnePlanLoginOpener(activity)::invoke
        )
    }
}
