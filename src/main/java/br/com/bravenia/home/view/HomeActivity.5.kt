package br.com.bravenia.home.view

import android.app.AlertDialog
import android.view.View
import androidx.fragment.app.FragmentActivity
import br.com.bravenia.core.view.showNextPlanDialog
import br.com.bravenia.home.service.PlayerMedia3Listener
import br.com.bravenia.home.service.PlayerMedia3Service
import br.com.bravenia.io.data.database.model.query.AudioWithDependencies
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies
import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies

// Click handlers for the player's next, rewind and forward controls, which move playback
// within the current module or playlist and respect the advertisement and premium rules.
class HomeActivity : FragmentActivity(), PlayerMedia3Listener {

    private var modulePlaying: ModuleWithDependencies? = null

    private var nextAlertDialog: AlertDialog? = null

    private var playlistPlaying: PlaylistWithDependencies? = null

    /**
     * Dismisses whichever dialog nextAlertDialog holds when the callback runs.
     */
    private val nextPlanForwardHandler: () -> Unit = {
        nextAlertDialog?.dismiss()
    }

    private fun onForwardClick(
        activity: HomeActivity,
        v: View
    ) {
        // With advertising enabled, skipping ahead is allowed only for premium users. Everyone
        // else gets the upgrade-plan dialog instead.
        if (PlayerMedia3Service.featureAdvertisement) {
            if (PlayerMedia3Service.userPremium) {
                val player = PlayerMedia3Service.serviceInstance?.player
                // With no service instance, this falls back to index 0.
                var audioIdx = player?.currentMediaItemIndex ?: 0
                audioIdx = if (!PlayerMedia3Service.userPremium && PlayerMedia3Service.featureAdvertisement) getRealAudioIndex(audioIdx) else audioIdx
                var media: Any? = null
                modulePlaying?.let {
                    // Throws if the player's item index is at or beyond the module's audio count.
                    media = it.audios[audioIdx]
                }
                // If both a module and a playlist are set, the playlist's audio wins because it is
                // assigned last.
                playlistPlaying?.let {
                    media = it.audios[audioIdx]
                }
                // Skip 15 seconds ahead, but never past the end of the audio (duration is in seconds)
                val time = (PlayerMedia3Service.serviceInstance?.player?.currentPosition ?: 0L) + 15_000
                // If neither a module nor a playlist is playing, media stays null and this cast
                // throws.
                val dependencies = media as AudioWithDependencies
                // audioDuration is in seconds. For example, a 300 s audio at position 290000 ms
                // gives 305000, which is at least 300000, so the seek is clamped to 300000.
                if (time >= (dependencies.audio.audioDuration * 1000L)) {
                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                        PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                            ?: 0, dependencies.audio.audioDuration * 1000L
                    )
                } else {
                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                        PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                            ?: 0, time
                    )
                }
            } else {
                // Any open dialog is dismissed first so nextAlertDialog only ever refers to the
                // one on screen, which the handler later dismisses.
                nextAlertDialog?.dismiss()
                nextAlertDialog = showNextPlanDialog(
                    nextPlanForwardHandler
                )
            }
        } else {
            val player = PlayerMedia3Service.serviceInstance?.player
            var audioIdx = player?.currentMediaItemIndex ?: 0
            audioIdx = if (!PlayerMedia3Service.userPremium && PlayerMedia3Service.featureAdvertisement) getRealAudioIndex(audioIdx) else audioIdx
            var media: Any? = null
            modulePlaying?.let {
                media = it.audios[audioIdx]
            }
            playlistPlaying?.let {
                media = it.audios[audioIdx]
            }
            // Skip 15 seconds ahead, but never past the end of the audio (duration is in seconds)
            val time = (PlayerMedia3Service.serviceInstance?.player?.currentPosition ?: 0L) + 15_000
            val dependencies = media as AudioWithDependencies
            if (time >= (dependencies.audio.audioDuration * 1000L)) {
                PlayerMedia3Service.serviceInstance?.player?.seekTo(
                    PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                        ?: 0, dependencies.audio.audioDuration * 1000L
                )
            } else {
                PlayerMedia3Service.serviceInstance?.player?.seekTo(
                    PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                        ?: 0, time
                )
            }
        }
    }

    private val nextPlanAltHandler: () -> Unit = {
        nextAlertDialog?.dismiss()
    }

    private fun onNextClick(
        activity: HomeActivity,
        v: View
    ) {
        // Unlike forward and rewind, skipping to the next audio is not gated on premium. Only
        // premium users get the end-of-module course load here; others always move to the next
        // player item.
        if (PlayerMedia3Service.featureAdvertisement) {
            modulePlaying?.let { module ->
                val audioIdx = PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0
                val realIdx = if (!PlayerMedia3Service.userPremium && PlayerMedia3Service.featureAdvertisement) getRealAudioIndex(audioIdx) else audioIdx
                // On the last audio of the module the course is loaded instead of skipping
                if (PlayerMedia3Service.userPremium && realIdx == (module.audios.size - 1)) {
                    // The course result is ignored; the callback only pauses playback.
                    homeViewModel.getCourseLocal(module.module.idCourseModule) { _ ->
                        PlayerMedia3Service.serviceInstance?.player?.pause()
                    }
                } else {
                    // The seek uses the player's own item index plus one, starting at position 0.
                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                        (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                            ?: 0) + 1, 0L
                    )
                }
            }
            // Playlists have no end-of-list check; the seek always targets the following player
            // item.
            playlistPlaying?.let {
                PlayerMedia3Service.serviceInstance?.player?.seekTo(
                    (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                        ?: 0) + 1, 0L
                )
            }
        } else {
            // Without advertising, the player index is compared directly with the module's audio
            // count.
            modulePlaying?.let { module ->
                val audioIdx = PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0
                // On the last audio of the module the course is loaded instead of skipping
                if (audioIdx == (module.audios.size - 1)) {
                    homeViewModel.getCourseLocal(module.module.idCourseModule) { _ ->
                        PlayerMedia3Service.serviceInstance?.player?.pause()
                    }
                } else {
                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                        (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                            ?: 0) + 1, 0L
                    )
                }
            }
            playlistPlaying?.let {
                PlayerMedia3Service.serviceInstance?.player?.seekTo(
                    (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                        ?: 0) + 1, 0L
                )
            }
        }
    }

    /**
     * Behaves like onRewindClick but registers nextPlanAltHandler as the dialog callback.
     */
    private fun onRewindAltClick(
        activity: HomeActivity,
        it: View
    ) {
        // With advertising enabled, rewinding is allowed only for premium users; others get the
        // upgrade-plan dialog.
        if (PlayerMedia3Service.featureAdvertisement) {
            if (PlayerMedia3Service.userPremium) {
                // Go back 15 seconds, or to the start of the audio
                val time = (PlayerMedia3Service.serviceInstance?.player?.currentPosition ?: 0L) - 15_000
                // A result at or below zero seeks to the start. For example, position 10000 gives
                // -5000, so playback goes to 0; position 40000 gives 25000.
                if (time <= 0) {
                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                        PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                            ?: 0, 0L
                    )

                } else {
                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                        PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                            ?: 0, time
                    )
                }
            } else {
                nextAlertDialog?.dismiss()
                nextAlertDialog = showNextPlanDialog(
                    nextPlanAltHandler
                )
            }
        } else {
            // Go back 15 seconds, or to the start of the audio
            val time = (PlayerMedia3Service.serviceInstance?.player?.currentPosition ?: 0L) - 15_000
            if (time <= 0) {
                PlayerMedia3Service.serviceInstance?.player?.seekTo(
                    PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                        ?: 0, 0L
                )

            } else {
                PlayerMedia3Service.serviceInstance?.player?.seekTo(
                    PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                        ?: 0, time
                )
            }
        }
    }

    private fun onRewindClick(
        activity: HomeActivity,
        it: View
    ) {
        if (PlayerMedia3Service.featureAdvertisement) {
            if (PlayerMedia3Service.userPremium) {
                // Go back 15 seconds, or to the start of the audio
                val time = (PlayerMedia3Service.serviceInstance?.player?.currentPosition ?: 0L) - 15_000
                if (time <= 0) {
                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                        PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                            ?: 0, 0L
                    )

                } else {
                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                        PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                            ?: 0, time
                    )
                }
            } else {
                nextAlertDialog?.dismiss()
                nextAlertDialog = showNextPlanDialog(
                    nextPlanHandler
                )
            }
        } else {
            // Go back 15 seconds, or to the start of the audio
            val time = (PlayerMedia3Service.serviceInstance?.player?.currentPosition ?: 0L) - 15_000
            if (time <= 0) {
                PlayerMedia3Service.serviceInstance?.player?.seekTo(
                    PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                        ?: 0, 0L
                )

            } else {
                PlayerMedia3Service.serviceInstance?.player?.seekTo(
                    PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                        ?: 0, time
                )
            }
        }
    }

    /**
     * This is initialized with the instance, so it is set before any click can reach
     * onRewindClick, even though it is declared below it.
     */
    private val nextPlanHandler: () -> Unit = {
        nextAlertDialog?.dismiss()
    }
}
