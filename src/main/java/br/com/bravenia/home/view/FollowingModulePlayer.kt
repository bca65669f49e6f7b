/*
 * Starts a module by broadcasting an "action.play.module" intent that carries the module id and
 * its first audio's id as longs. A module with no audios gets a message instead, telling the user
 * they are offline and must connect to download it.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.os.Bundle
import br.com.bravenia.core.view.showMessage
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies

class FollowingModulePlayer(
    private val activity: HomeActivity
) : (ModuleWithDependencies) -> Unit {
    override fun invoke(m: ModuleWithDependencies) {
        if (m.audios.isNotEmpty()) {
            val intent = Intent("action.play.module").apply {
                // Setting the package limits the broadcast to receivers in that package.
                `package` = "br.com.bravenia.bravenia_android"
                val bundle = Bundle()
                bundle.putLong("MODULE_ID", m.module.idModule)
                // Only index 0 is sent, so playback starts at the first audio in list order.
                bundle.putLong("AUDIO_ID", m.audios[0].audio.idAudio)
                putExtras(bundle)
            }
            activity.sendBroadcast(intent)
        } else {
            activity.showMessage("Você está desconectado! Conecte-se para baixar o conteúdo do módulo antes de ouvir.")
        }
    }
}
