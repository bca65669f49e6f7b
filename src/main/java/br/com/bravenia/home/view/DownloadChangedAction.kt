/*
 * Invoked as a no-argument callback, it sends the user to a plan page: the in-app one when billing
 * uses Play billing, otherwise a browser page reached through a JWT login link.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.net.Uri
import com.example.router.Router

class DownloadChangedAction(private val fragment: ModuleFragment) : () -> Unit {

    override fun invoke() {
        fragment.moduleViewModel.getBilling { billing ->
            if (billing != null && billing.use_play_billing) {
                fragment.context?.let { Router.goToProfileModulePlanPage(it) }
            } else {
                // A null billing record also lands here, and a null token ends the action without
                // any navigation.
                fragment.moduleViewModel.getJwtToken("showDownloadPlanDialog") { token ->
                    if (token != null) {
                        val browserIntent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://plans.example/app/login/$token?utm_source=app_marcar_escutado")
                        )
                        fragment.context?.startActivity(browserIntent)
                    }
                }
            }
        }
    }
}
