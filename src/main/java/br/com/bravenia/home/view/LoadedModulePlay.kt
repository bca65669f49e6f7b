/*
 * Callback that takes a loaded module and broadcasts a play request for its first audio, or shows
 * a fixed message when the module has no audio.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.os.Bundle
import br.com.bravenia.core.view.showMessage
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies

class LoadedModulePlay(private val activity: HomeActivity) : (ModuleWithDependencies) ->
    Unit {
    override fun invoke(m: ModuleWithDependencies) {
        if (m.audios.isNotEmpty()) {
            val intent = Intent("action.play.module").apply {
                // setPackage limits delivery to receivers in that one package.
                setPackage("br.com.bravenia.bravenia_android")
                val bundle = Bundle()
                bundle.putLong("MODULE_ID", m.module.idModule)
                // Index 0 can be read only because the empty check above ran first.
                bundle.putLong("AUDIO_ID", m.audios[0].audio.idAudio)
                putExtras(bundle)
            }
            activity.sendBroadcast(intent)
        } else {
            activity.showMessage(
                "Você está desconectado! Conecte-se para baixar o conteúdo do módulo antes de ouvir."
            )
        }
    }
}
