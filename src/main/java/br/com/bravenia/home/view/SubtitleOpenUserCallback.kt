/*
 * Reacts to a user record by showing one of two plan dialogs, the premium variant when
 * user.premium is true. Each dialog's action asks homeViewModel for billing settings, then either
 * routes to the in-app plan page or fetches a JWT and opens a browser login page carrying it. Both
 * branches share that billing-then-token sequence and differ only in dialog and source label.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.net.Uri
import br.com.bravenia.core.view.showRemarksPlanDialog
import br.com.bravenia.core.view.showRemarksPremiumPlanDialog
import br.com.bravenia.io.data.database.model.User
import com.example.router.Router

/**
 * Implements a function type, so an instance can be passed wherever a (User) -> Unit callback is
 * expected.
 */
class SubtitleOpenUserCallback(private val activity: HomeActivity) : (User) -> Unit {
    override fun invoke(user: User) {
        if (user.premium) {
            activity.showRemarksPremiumPlanDialog {
                activity.homeViewModel.getBilling {
                    // A null billing result makes the comparison false and so takes the token
                    // branch, just as use_play_billing false does.
                    if (it?.use_play_billing == true) {
                        Router.goToProfileModulePlanPage(activity)
                    } else {
                        // The source string tells the two dialogs apart, and a null token opens
                        // nothing.
                        activity.homeViewModel.getJwtToken(source = "showRemarksPremiumPlanDialog") { jwt ->
                            if (jwt != null) {
                                activity.startActivity(
                                    Intent(Intent.ACTION_VIEW).apply {
                                        // The token is placed in the URL path, with the same
                                        // utm_source in both dialogs.
                                        data = Uri.parse("https://signin.example/app/login/${jwt}?utm_source=app_outros")
                                    }
                                )
                            }
                        }
                    }
                }
            }
        } else {
            // Non-premium users get the other dialog but the same routing rules.
            activity.showRemarksPlanDialog {
                activity.homeViewModel.getBilling {
                    // Play Billing users stay in the app on the plan page instead of the web
                    // login.
                    if (it?.use_play_billing == true) {
                        Router.goToProfileModulePlanPage(activity)
                    } else {
                        activity.homeViewModel.getJwtToken(source = "showRemarksPlanDialog") { jwt ->
                            if (jwt != null) {
                                activity.startActivity(
                                    Intent(Intent.ACTION_VIEW).apply {
                                        data = Uri.parse("https://signin.example/app/login/${jwt}?utm_source=app_outros")
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
