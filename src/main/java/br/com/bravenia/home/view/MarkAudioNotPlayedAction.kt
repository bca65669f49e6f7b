/*
 * Invoked with no arguments, it routes the user to buying a plan: the in-app plan page when
 * billing uses Play billing, otherwise a browser opened on a login URL holding a JWT token.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.net.Uri
import br.com.bravenia.io.data.api.model.Billing
import com.example.router.Router

class MarkAudioNotPlayedAction(private val fragment: ModuleFragment) : () -> Unit {

    override fun invoke() {
        fragment.moduleViewModel.getBilling { billing: Billing? ->
            if (billing != null && billing.use_play_billing) {
                fragment.context?.let { Router.goToProfileModulePlanPage(it) }
            } else {
                fragment.moduleViewModel.getJwtToken("showMarkAudioPlanDialog") { token ->
                    if (token != null) {
                        val browserIntent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://plans.example/app/login/$token?utm_source=app_marcar_escutado")
                        )
                        // Nothing opens when the token is null or the fragment has lost its
                        // context.
                        fragment.context?.startActivity(browserIntent)
                    }
                }
            }
        }
    }
}
