/*
 * Handles a play click given whether the user has access. With access, it broadcasts an intent,
 * restricted to one package, asking for playback of the loaded module starting at its first audio;
 * with no audios loaded, it shows an offline message instead. Without access, it shows a plan
 * dialog whose callback routes to the in-app plan page or a browser JWT login link.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import br.com.bravenia.core.view.showMessage
import br.com.bravenia.core.view.showPlanDialog
import br.com.bravenia.io.data.api.model.Billing
import com.example.router.Router

class PlayClickedAction(private val fragment: ModuleFragment) : (Boolean) -> Unit {

    override fun invoke(hasAccess: Boolean) {

        if(hasAccess) {
            // adapter.module must already be set, because the !! throws a NullPointerException
            // otherwise.
            if (fragment.adapter.module!!.audios.isNotEmpty() == true) {
                val intent = Intent("action.play.module").apply {
                    setPackage("br.com.bravenia.bravenia_android")
                }
                val bundle = Bundle()

                bundle.putLong("MODULE_ID", fragment.adapter.module!!.module.idModule)
                // Index 0 makes playback start at the module's first audio; the isNotEmpty check
                // above guarantees that it exists.
                bundle.putLong(
                    "AUDIO_ID",
                    fragment.adapter.module!!.audios[0].audio.idAudio
                )
                intent.putExtras(bundle)
                fragment.activity?.sendBroadcast(intent)
            } else {
                fragment.showMessage("Você está desconectado! Conecte-se para baixar o conteúdo do módulo antes de ouvir.")
            }
        }else if(!hasAccess){
            fragment.showPlanDialog {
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
