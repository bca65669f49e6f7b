/*
 * Callback that, given a course, plays the module ordered just before the held module, with no
 * access check. It sorts the modules by order and locates the held module by id. When there is an
 * earlier module, it broadcasts a play-module intent to the app package with that module's id and
 * its last audio id. If that earlier module has no audios, it shows a fixed message instead.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.os.Bundle
import br.com.bravenia.core.view.showMessage
import br.com.bravenia.io.data.database.model.query.CourseWithDependencies
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies

private class UngatedPreviousModulePlayCopy(
    private val activity: HomeActivity,
    private val module: ModuleWithDependencies,
) : (CourseWithDependencies?) -> Unit {
    override fun invoke(course: CourseWithDependencies?) {
        if (course != null) {
            val modulesSorted =
                course.modules.sortedBy { it.module.order }
            val index =
                modulesSorted.indexOfFirst { it.module.idModule == module.module.idModule }
            // Both -1 (not found) and 0 (first module) leave no earlier module to play.
            if (index > 0) {
                val moduleSorted =
                    modulesSorted[index - 1]
                if (moduleSorted.audios.isNotEmpty()) {
                    val intent = Intent("action.play.module")
                    intent.setPackage("br.com.bravenia.bravenia_android")
                    val extras = Bundle()
                    extras.putLong("MODULE_ID", moduleSorted.module.idModule)
                    extras.putLong("AUDIO_ID", moduleSorted.audios.last().audio.idAudio)
                    intent.putExtras(extras)
                    activity.sendBroadcast(intent)
                } else {
                    activity.showMessage("Você está desconectado! Conecte-se para baixar o conteúdo do módulo antes de ouvir.")
                }
            }
        }
    }
}
