/*
 * Opens the remark module screen for a chosen module, passing the fixed audio's ids and title with
 * that module's title to Router.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.query.AudioWithDependencies
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies
import com.example.router.Router

class SubtitleRemarkModuleCallback(
    private val activity: HomeActivity,
    private val audio: AudioWithDependencies
) : (ModuleWithDependencies) -> Unit {
    override fun invoke(module: ModuleWithDependencies) {
        // Only the module title comes from the argument; everything else is from the audio given
        // at construction.
        Router.goToRemarkModule(
            activity,
            audio.audio.idAudio,
            audio.audio.idModuleAudio,
            audio.audio.title,
            module.module.title
        )
    }
}
