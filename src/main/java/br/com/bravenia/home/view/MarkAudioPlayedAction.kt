/*
 * Runs as a no-argument callback that leads the user to a plan purchase, choosing the in-app plan
 * page when billing reports Play billing and a browser login link otherwise.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.net.Uri
import br.com.bravenia.io.data.api.model.Billing
import com.example.router.Router

class MarkAudioPlayedAction(private val fragment: ModuleFragment) : () -> Unit {

    override fun invoke() {
        fragment.moduleViewModel.getBilling { billing: Billing? ->
            if(billing != null && billing.use_play_billing){
                fragment.context?.let { Router.goToProfileModulePlanPage(it) }
            }else{
                // A null billing record also reaches this branch; the token goes into the URL
                // path, and a null token stops here.
                fragment.moduleViewModel.getJwtToken("showMarkAudioPlanDialog") { token ->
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
