/*
 * Runs when a module's playlist ends and picks what plays next within its course. A null course or
 * a finished last module closes the full player. Closing hides the full player and brightness
 * containers, re-enables screenshots and clears the player config. Otherwise it loads the next
 * module by order. With advertisements enabled, that module goes to
 * PlaylistEndedAdvertisementHandler. Without them, it checks the user and then either closes the
 * player or plays the module's first audio.
 */
package br.com.bravenia.home.view

import android.view.View
import android.widget.LinearLayout

import br.com.bravenia.home.R
import br.com.bravenia.home.service.PlayerMedia3Service
import br.com.bravenia.io.data.database.model.query.CourseWithDependencies
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies

internal class PlaylistEndedCourseHandler(
    private val activity: HomeActivity,
    private val moduleWithDependencies: ModuleWithDependencies
) : (CourseWithDependencies?) -> Unit {
    override fun invoke(course: CourseWithDependencies?) {
        // With no course there is no next module to look up, so the player closes.
        if (course == null) {
            activity.findViewById<LinearLayout>(R.id.player_container_full).visibility =
                View.GONE
            activity.enableScreenshot()
            activity.findViewById<LinearLayout>(R.id.brightness_progress_container).visibility =
                View.GONE

            activity.homeViewModel.clearConfig()
        }
        if (course != null) {
            // Modules are sorted by their order field so that index + 1 is the next module,
            // whatever order they were stored in.
            val modules = course.modules.sortedBy {
                it.module.order
            }

            val currModuleId =
                modules.indexOfFirst { it.module.idModule == moduleWithDependencies.module.idModule }
            // The finished module was the last one of the course
            if (currModuleId == modules.size -1) {
                activity.findViewById<LinearLayout>(R.id.player_container_full).visibility =
                    View.GONE
                activity.enableScreenshot()
                activity.findViewById<LinearLayout>(R.id.brightness_progress_container).visibility =
                    View.GONE

                activity.homeViewModel.clearConfig()
                return
            }
            val nextModule = modules[currModuleId + 1]
            if (PlayerMedia3Service.featureAdvertisement) {
                activity.homeViewModel.getModule(nextModule.module.idModule) {
                    PlaylistEndedAdvertisementHandler(activity).invoke(it)
                }
            } else {

                activity.homeViewModel.getModule(nextModule.module.idModule) { module ->
                    activity.homeViewModel.getUser {
                        // A non-premium user meeting a paid module closes the player, as does a
                        // module with no audios, since there is nothing at audios[0] to play.
                        if ((!it.premium && !module.module.free) || module.audios.isEmpty()) {
                            activity.findViewById<LinearLayout>(R.id.player_container_full).visibility =
                                View.GONE
                            activity.enableScreenshot()
                            activity.findViewById<LinearLayout>(R.id.brightness_progress_container).visibility =
                                View.GONE

                            activity.homeViewModel.clearConfig()
                        } else {
                            // The flag is set before play, as in the broadcast receivers, and the
                            // next module starts from its first audio.
                            activity.audioFromBroadcast = true
                            activity.homeViewModel.play(
                                module.module.idModule,
                                null,
                                module.audios[0].audio.idAudio
                            )
                        }
                    }
                }
            }
        }
    }
}
