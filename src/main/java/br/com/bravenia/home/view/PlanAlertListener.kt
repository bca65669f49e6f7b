/*
 * Reacts to a boolean about a plan alert. True broadcasts an intent, restricted to one package,
 * carrying the module and track ids from the fragment's arguments. False, once the module has
 * loaded, shows a plan dialog whose callback routes to the in-app plan page or a browser JWT login
 * link.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import br.com.bravenia.core.view.showPlanDialog
import br.com.bravenia.io.data.api.model.Billing
import com.example.router.Router

class PlanAlertListener(private val fragment: ModuleFragment) : (Boolean) -> Unit {

    override fun invoke(showAlert: Boolean) {

        if(showAlert) {
            // The intent is built and sent on the UI thread; if the fragment has no activity,
            // nothing is sent.
            fragment.activity?.runOnUiThread {
                val intent = Intent("action.play.module.notification").apply {
                    setPackage("br.com.bravenia.bravenia_android")
                }
                val bundle = Bundle()

                // The ids come from the navigation arguments, not from the adapter's loaded
                // module.
                bundle.putLong("MODULE_ID", fragment.args.moduleId)
                bundle.putLong("AUDIO_ID", fragment.args.trackId)
                intent.putExtras(bundle)
                fragment.activity?.sendBroadcast(intent)
            }
        }else if(!showAlert && fragment.moduleViewModel.module.value != null){
            // Avoid stacking a second plan dialog over one already visible
            if(fragment.planAlertDialog != null && fragment.planAlertDialog?.isShowing == true ){
                return
            }
            // The stored dialog reference is what the isShowing check above reads on later calls.
            fragment.planAlertDialog = fragment.showPlanDialog {
                fragment.moduleViewModel.getBilling { billing: Billing? ->
                    if (billing != null && billing.use_play_billing) {
                        fragment.context?.let { Router.goToProfileModulePlanPage(it) }
                    } else {
                        fragment.moduleViewModel.getJwtToken { token ->
                            if (token != null) {
                                val browserIntent = Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://plans.example/app/login/$token?utm_source=app_tocar")
                                )
                                fragment.context?.startActivity(browserIntent)
                            }
                        }
                    }
                }
            }
        }
    }
}
