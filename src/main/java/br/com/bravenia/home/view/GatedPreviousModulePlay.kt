/*
 * Callback that, given a course, plays the module ordered just before the held module, but only if
 * the user has access to that earlier module. It sorts the course's modules by order, finds the
 * held module by id, and checks access for the module before it through
 * homeViewModel.isAccessGranted. With access, it broadcasts a play-module intent to the app
 * package carrying that module's id and its last audio id. Without access, it shows the plan
 * dialog, and the dialog's action either routes to the in-app plan page or opens a web login link,
 * depending on the billing settings.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import br.com.bravenia.core.view.showMessage
import br.com.bravenia.core.view.showPlanDialog
import br.com.bravenia.io.data.database.model.query.CourseWithDependencies
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies
import com.example.router.Router

private class GatedPreviousModulePlay(
    private val activity: HomeActivity,
    private val module: ModuleWithDependencies
) : (CourseWithDependencies?) -> Unit {
    override fun invoke(course: CourseWithDependencies?) {
        if (course != null) {
            val modulesSorted =
                course.modules.sortedBy { it.module.order }
            val index =
                modulesSorted.indexOfFirst { it.module.idModule == module.module.idModule }
            // An index of -1 means the held module is not in the course, and 0 means it is first;
            // neither has an earlier module, so nothing happens. For example, with orders [1, 2,
            // 3] and the held module at order 2, the index is 1 and the module at order 1 is
            // played.
            if (index > 0) {
                val moduleSorted =
                    modulesSorted[index - 1]
                activity.homeViewModel.isAccessGranted(
                    moduleSorted
                ) { isAccessGranted ->
                    if (isAccessGranted) {
                        if (moduleSorted.audios.isNotEmpty()) {
                            val intent = Intent("action.play.module")
                            intent.setPackage("br.com.bravenia.bravenia_android")
                            val extras = Bundle()
                            extras.putLong("MODULE_ID", moduleSorted.module.idModule)
                            // The audio sent is the last one in that module's audio list.
                            extras.putLong("AUDIO_ID", moduleSorted.audios.last().audio.idAudio)
                            intent.putExtras(extras)
                            activity.sendBroadcast(intent)
                        } else {
                            activity.showMessage("Você está desconectado! Conecte-se para baixar o conteúdo do módulo antes de ouvir.")
                        }
                    } else {
                        if (!isAccessGranted) {
                            activity.showPlanDialog {
                                activity.homeViewModel.getBilling {
                                    // A null billing result takes the same path as
                                    // use_play_billing being false, so it opens the web login
                                    // link.
                                    if (it != null && it.use_play_billing) {
                                        Router.goToProfileModulePlanPage(
                                            activity
                                        )
                                    } else {
                                        activity.homeViewModel.getJwtToken {
                                            if (it != null) {
                                                activity.startActivity(
                                                    Intent(
                                                        Intent.ACTION_VIEW,
                                                        Uri.parse("https://plans.example/app/login/$it?utm_source=app_trocar_audio")
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
