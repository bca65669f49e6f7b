package br.com.bravenia.home.view

import android.view.View
import android.view.View.OnClickListener
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import br.com.bravenia.home.R
import br.com.bravenia.home.service.PlayerMedia3Listener
import br.com.bravenia.home.service.PlayerMedia3Service
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies
import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies

/**
 * Wires the home screen's player controls to the shared PlayerMedia3Service instance. Module and
 * playlist playback are tracked separately in modulePlaying and playlistPlaying.
 */
class HomeActivity : FragmentActivity(), PlayerMedia3Listener {

    var modulePlaying: ModuleWithDependencies? = null
    var playlistPlaying: PlaylistWithDependencies? = null
    private var subtitleOpened: Boolean = false

    /**
     * Screenshots are disabled whenever the full player is shown, and enabled again by
     * closePlayerFullClickListener.
     */
    private val openSubtitleClickListener: View.OnClickListener = View.OnClickListener {
        findViewById<LinearLayout>(R.id.player_container_full).visibility = View.VISIBLE
        disableScreenshot()
        subtitleOpened = true
        updateSubtitleOpenUi()
    }

    private val pausePlaybackClickListener1: View.OnClickListener = OnClickListener {
        // If the service or its player is not running, the tap does nothing.
        PlayerMedia3Service.serviceInstance?.player?.pause()
    }

    private val pausePlaybackClickListener2: View.OnClickListener = OnClickListener {
        PlayerMedia3Service.serviceInstance?.player?.pause()
    }

    private val pausePlaybackClickListener3: View.OnClickListener = OnClickListener {
        PlayerMedia3Service.serviceInstance?.player?.pause()
    }

    private val pausePlaybackClickListener4: View.OnClickListener = OnClickListener {
        PlayerMedia3Service.serviceInstance?.player?.pause()
    }

    private val resumePlaybackClickListener1: View.OnClickListener = OnClickListener {
        // Resumes through the service's innerPlay rather than calling play on the player.
        PlayerMedia3Service.serviceInstance?.innerPlay()
    }

    private val resumePlaybackClickListener2: View.OnClickListener = OnClickListener {
        PlayerMedia3Service.serviceInstance?.innerPlay()
    }

    private val resumePlaybackClickListener3: View.OnClickListener = OnClickListener {
        PlayerMedia3Service.serviceInstance?.innerPlay()
    }

    private val resumePlaybackClickListener4: View.OnClickListener = OnClickListener {
        PlayerMedia3Service.serviceInstance?.innerPlay()
    }

    private val openPlayerFullClickListener1: View.OnClickListener = OnClickListener {
        findViewById<LinearLayout>(R.id.player_container_full).visibility = View.VISIBLE
        disableScreenshot()
    }

    private val openPlayerFullClickListener2: View.OnClickListener = OnClickListener {
        findViewById<LinearLayout>(R.id.player_container_full).visibility = View.VISIBLE
        disableScreenshot()
    }

    private val closePlayerFullClickListener: View.OnClickListener = OnClickListener {
        findViewById<LinearLayout>(R.id.player_container_full).visibility = View.GONE
        enableScreenshot()
        // Closing the full player also hides the brightness control, so it is not left open for
        // the next time.
        findViewById<LinearLayout>(R.id.brightness_progress_container).visibility = View.GONE
    }

    private val seekBackward1: View.OnClickListener = OnClickListener {

        if (PlayerMedia3Service.featureAdvertisement) {
            val currentModule = modulePlaying
            if (currentModule != null) {
                // Elvis binds tighter than ==, so this reads (index ?: 0) == 0. With no service or
                // player, it is treated as the first item and the course lookup runs.
                if (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0 == 0) {
                    // The result goes through runOnUiThread so the view model and player calls run
                    // on the main thread.
                    homeViewModel.getCourseLocal(currentModule.module.idCourseModule) { course ->
                        runOnUiThread {
                            // When the module playing is already the course's first, the course is
                            // rebuilt as a playlist instead of switching module.
                            if (currentModule == course.modules[0]) {
                                homeViewModel.initModuleAsPlaylist(
                                    currentModule,
                                    course.allModules,
                                    PlayerMedia3Service.userPremium
                                )
                            } else {
                                // modulePlaying is a mutable var, so it is passed with
                                // currentModule as a non-null fallback.
                                modulePlaying = course.modules[0]
                                PlayerMedia3Service.setModulePlaying(
                                    modulePlaying ?: currentModule,
                                    this@HomeActivity
                                )
                            }
                        }
                    }
                } else {
                    // Starts the previous item at 0 ms. Index 0 never reaches here, because that
                    // case takes the course branch.
                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                        (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                            ?: 0) - 1, 0
                    )
                }
            }

            // Checked apart from the module branch, so it runs whether or not a module is also
            // set.
            if (playlistPlaying != null) {
                PlayerMedia3Service.serviceInstance?.player?.seekTo(
                    (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0) - 1,
                    0
                )
            }
        } else {
            val currentModule = modulePlaying
            if (currentModule != null) {
                if (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0 == 0) {
                    homeViewModel.getCourseLocal(currentModule.module.idCourseModule) { course ->
                        if (course.modules.isNotEmpty()) {
                            modulePlaying = course.modules[0]
                            PlayerMedia3Service.setModulePlaying(
                                modulePlaying ?: currentModule,
                                this@HomeActivity
                            )
                        }
                    }
                } else {
                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                        (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                            ?: 0) - 1, 0
                    )
                }
            }

            if (playlistPlaying != null) {
                PlayerMedia3Service.serviceInstance?.player?.seekTo(
                    (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0) - 1,
                    0
                )
            }
        }
    }
    private val seekBackward2: View.OnClickListener = OnClickListener {
        if (PlayerMedia3Service.featureAdvertisement) {
            val currentModule = modulePlaying
            if (currentModule != null) {
                if (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0 == 0) {
                    homeViewModel.getCourseLocal(currentModule.module.idCourseModule) { course ->
                        if (course.modules.isNotEmpty()) {
                            modulePlaying = course.modules[0]
                            PlayerMedia3Service.setModulePlaying(
                                modulePlaying ?: currentModule,
                                this@HomeActivity
                            )
                        }
                    }
                } else {
                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                        (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                            ?: 0) - 1, 0
                    )
                }
            }

            if (playlistPlaying != null) {
                PlayerMedia3Service.serviceInstance?.player?.seekTo(
                    (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0) - 1,
                    0
                )
            }
        } else {
            val currentModule = modulePlaying
            if (currentModule != null) {
                if (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0 == 0) {
                    homeViewModel.getCourseLocal(currentModule.module.idCourseModule) { course ->
                        if (course.modules.isNotEmpty()) {
                            modulePlaying = course.modules[0]
                            PlayerMedia3Service.setModulePlaying(
                                modulePlaying ?: currentModule,
                                this@HomeActivity
                            )
                        }
                    }
                } else {
                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                        (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                            ?: 0) - 1, 0
                    )
                }
            }

            if (playlistPlaying != null) {
                PlayerMedia3Service.serviceInstance?.player?.seekTo(
                    (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0) - 1,
                    0
                )
            }
        }
    }

    private val seekForward: View.OnClickListener = OnClickListener {
        if (PlayerMedia3Service.featureAdvertisement) {
            val currentModule = modulePlaying
            if (currentModule != null) {
                // With ads between the audios, map the player index back to the module's audio index
                val currentMediaItemIndex = if (!PlayerMedia3Service.userPremium && PlayerMedia3Service.featureAdvertisement) {
                    getRealAudioIndex(PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0)
                } else PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0

                // Only premium users hop to another module from the last audio; others go through
                // the seek below. Example: 3 audios and mapped index 2 gives 2 == 3 - 1.
                if (PlayerMedia3Service.userPremium && currentMediaItemIndex == currentModule.audios.size - 1) {
                    homeViewModel.getCourseLocal(currentModule.module.idCourseModule) { course ->
                        runOnUiThread {
                            // Advances only when the current module equals the course's last
                            // concluded module. If indexOf returns -1, getOrNull(0) picks the
                            // first module. Past the end it is null, and the fallback below
                            // restarts currentModule.
                            if (course.lastAppModuleConcluded() != null && modulePlaying == course.lastAppModuleConcluded()) {
                                val index = course.allModules.indexOf(currentModule)
                                modulePlaying = course.allModules.getOrNull(index + 1)
                                PlayerMedia3Service.setModulePlaying(
                                    modulePlaying ?: currentModule,
                                    this@HomeActivity
                                )
                            } else {
                                homeViewModel.initModuleAsPlaylist(
                                    currentModule, course.allModules, PlayerMedia3Service.userPremium
                                )
                            }
                        }
                    }
                } else {
                    // Seeks on the raw player index, not the mapped one, so with ads the next item
                    // may be an ad.
                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                        (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                            ?: 0) + 1, 0
                    )
                }
            }

            if (playlistPlaying != null) {
                PlayerMedia3Service.serviceInstance?.player?.seekTo(
                    (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0) + 1,
                    0
                )
            }
        } else {
            val currentModule = modulePlaying
            if (currentModule != null) {
                // Compares the raw player index with the module's last audio, with no ad mapping.
                if (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0 == currentModule.audios.size - 1) {
                    homeViewModel.getCourseLocal(currentModule.module.idCourseModule) { course ->
                        if (course.modules.size <= 1) {
                            homeViewModel.initModuleAsPlaylist(
                                currentModule,
                                course.modules,
                                true
                            )
                        } else if (course.lastAppModuleConcluded() != null && modulePlaying == course.lastAppModuleConcluded() && course.lastAppModuleConcluded()!!.audios.size == PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex?.plus(
                                1
                            ) && course.lastAppModuleConcluded() != course.lastAppModule()
                        ) {
                            // modules has at least two entries here, because size <= 1 is handled
                            // first. This moves on only when the current module is the last
                            // concluded one, its last audio is playing and it is not
                            // lastAppModule. Otherwise nothing happens.
                            modulePlaying = course.modules[1]
                            PlayerMedia3Service.setModulePlaying(
                                modulePlaying ?: currentModule,
                                this@HomeActivity
                            )
                        }
                    }
                } else {
                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                        (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                            ?: 0) + 1, 0
                    )
                }
            }

            if (playlistPlaying != null) {
                PlayerMedia3Service.serviceInstance?.player?.seekTo(
                    (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0) + 1,
                    0
                )
            }
        }
    }

}
