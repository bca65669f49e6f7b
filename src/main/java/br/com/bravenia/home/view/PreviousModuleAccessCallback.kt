/*
 * Acts on the access decision for the previous module. If access is granted, it plays that module
 * directly from the module object it already holds, with no reload. Otherwise it shows the plan
 * dialog wired to PreviousModuleBillingRequest.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.os.Bundle
import br.com.bravenia.core.view.showMessage
import br.com.bravenia.core.view.showPlanDialog
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies

class PreviousModuleAccessCallback(
        private val prevModule: ModuleWithDependencies,
        private val activity: HomeActivity
    ) : (Boolean) -> Unit {
        override fun invoke(granted: Boolean) {
            if (granted) {
                if (prevModule.audios.isNotEmpty()) {
                    val intent = Intent("action.play.module").apply {
                        setPackage("br.com.bravenia.bravenia_android")
                        val bundle = Bundle()
                        bundle.putLong("MODULE_ID", prevModule.module.idModule)
                        // last() starts the previous module at its final audio, so stepping back
                        // lands just before the current module; the empty check above keeps last()
                        // from throwing.
                        bundle.putLong("AUDIO_ID", prevModule.audios.last().audio.idAudio)
                        putExtras(bundle)
                    }
                    activity.sendBroadcast(intent)
                } else {
                    activity.showMessage(
                        "Você está desconectado! Conecte-se para baixar o conteúdo do módulo antes de ouvir."
                    )
                }
            } else if (!granted) {
                activity.showPlanDialog(onGoToPlan = PreviousModuleBillingRequest(activity))
            }
        }

    }
