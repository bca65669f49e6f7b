/*
 * Handles a speed-change request in two asynchronous steps. The billing data picks the route, and
 * only the non-billing route asks the view model for a JWT before it opens the plans login page.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.net.Uri

import com.example.router.Router

class HomeActivityChangeSpeed(private val activity: HomeActivity) : () -> Unit {
    override fun invoke() {
        activity.let { homeActivity ->
            homeActivity.homeViewModel.getBilling {
                // A null billing result takes the same path as use_play_billing being false.
                if (it != null && it.use_play_billing) {
                    Router.goToProfileModulePlanPage(homeActivity)
                } else {
                    homeActivity.homeViewModel.getJwtToken("showSpeedPlanDialog") {
                        if (it != null) {
                            homeActivity.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://plans.vendor.example/app/login/${it}?utm_source=app_velocidade")
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
