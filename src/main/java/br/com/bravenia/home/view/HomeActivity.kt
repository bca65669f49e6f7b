package br.com.bravenia.home.view

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Intent
import android.graphics.Color
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.media3.session.MediaController
import br.com.bravenia.core.view.showConfirmMessage
import br.com.bravenia.home.service.AudioPlayerMedia3
import br.com.bravenia.home.service.PlayerMedia3Listener
import br.com.bravenia.home.service.PlayerMedia3Service
import br.com.bravenia.home.view.viewmodel.HomeViewModel
import br.com.bravenia.io.data.api.model.Note
import br.com.bravenia.io.data.database.model.Audio
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies
import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies
import com.google.common.util.concurrent.ListenableFuture
import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeActivity : FragmentActivity(), PlayerMedia3Listener {

    private var audioFromBroadcast: Boolean = false
    private var audioFromNotification: Boolean = false
    private var audioToPlaylist: Audio? = null
    private var fromNotificationCount: Int = 0
    private var moduleBroadcastReceiver: BroadcastReceiver? = null
    private var moduleNotificationBroadcastReceiver: BroadcastReceiver? = null
    private var modulePlaying: ModuleWithDependencies? = null
    private var nextAlertDialog: AlertDialog? = null
    private var playlistBroadcastReceiver: BroadcastReceiver? = null
    private var playlistPlaying: PlaylistWithDependencies? = null
    private var progressChangedBroadcastReceiver: BroadcastReceiver? = null
    private var startForResult: ActivityResultLauncher<Intent>? = null
    private var logoutBroadcastReceiver: BroadcastReceiver? = null
    private var controllerFuture: ListenableFuture<MediaController>? = null
    private var updateNotesBroadcastReceiver: BroadcastReceiver? = null
    private val homeViewModel: HomeViewModel by viewModel()
    private val adapter = PlayerAdapter(
        { audio -> onAudioClicked(audio) },
        { audio, fromMenu -> onMarkAudioPlayed(audio, fromMenu) },
        { audio -> onMarkAudioNotPlayed(audio) },
        { audio -> onAddToPlaylist(audio) }
    )

    private fun onAudioClicked(audio: Audio) {
        val audioPlayingMedia3 = PlayerMedia3Service.serviceInstance?.getCurrentMediaItem()
        val audioPlaying = audioPlayingMedia3?.audio?.isAdvertisement ?: false
        // While an advertisement is playing, clicks on the list are ignored so the ad cannot be
        // skipped by choosing another audio.
        if (audioPlaying && PlayerMedia3Service.serviceInstance?.player?.isPlaying == true) {
            return
        }

        // Jump to the clicked audio and start playing it
        playlistPlaying?.let { moduleFull ->
            var indexAudio = -1
            for ((index, it) in moduleFull.audios.withIndex()) {
                if (it.audio.idAudio == audio.idAudio) {
                    indexAudio = index
                    break
                }
            }

            // When advertisements can be in the player queue, the list position is mapped with
            // getRealAudioInverseIndex before seeking. createNote maps the other way with
            // getRealAudioIndex, so both conditions must stay identical.
            if(!PlayerMedia3Service.userPremium && PlayerMedia3Service.featureAdvertisement)
                indexAudio =  getRealAudioInverseIndex(indexAudio)

            PlayerMedia3Service.serviceInstance?.player?.seekTo(indexAudio, 0)

            // Seeking alone keeps a paused player paused, so playback is started explicitly.
            if (PlayerMedia3Service.serviceInstance?.player?.isPlaying == false) {
                PlayerMedia3Service.serviceInstance?.innerPlay()
            }
        }

        // Jump to the clicked audio and start playing it
        modulePlaying?.let { moduleFull ->
            var indexAudio = -1
            for ((index, it) in moduleFull.audios.withIndex()) {
                if (it.audio.idAudio == audio.idAudio) {
                    indexAudio = index
                    break
                }
            }

            if(!PlayerMedia3Service.userPremium && PlayerMedia3Service.featureAdvertisement)
                indexAudio =  getRealAudioInverseIndex(indexAudio)

            PlayerMedia3Service.serviceInstance?.player?.seekTo(indexAudio, 0)

            if (PlayerMedia3Service.serviceInstance?.player?.isPlaying == false) {
                PlayerMedia3Service.serviceInstance?.innerPlay()
            }
        }
    }

    private fun onAddToPlaylist(audio: Audio) {
        audioToPlaylist = audio
        startForResult?.launch(Intent(this, SelectPlaylistsActivity::class.java))
    }

    private fun disableScreenshot() {
        // enableScreenshot clears this same flag value, so the two must stay in step.
        this.window.addFlags(8192)
    }

    fun enableScreenshot() {
        this.window.clearFlags(8192)
    }

    private var readMoreOpened: Boolean = false

    private var subtitleOpened: Boolean = false

    var audioProgressCompleted = false

    private fun onMarkAudioNotPlayed(currentAudio: AudioPlayerMedia3) {

        homeViewModel.isUserAccessGranted {
            isAccessGranted -> onMarkAudioNotPlayedAccess(isAccessGranted, currentAudio)
        }

    }

    fun onMarkAudioPlayed(audio: AudioPlayerMedia3, justMarkAsPlayed: Boolean = false) {

        // With false, the audio is marked directly without an access check. With true, marking
        // waits for isUserAccessGranted.
        if(!justMarkAsPlayed) {
            homeViewModel.markAudioPlayed(audio.idAudio, false) {
                onMarkAudioPlayedDone()
            }
        } else {
            homeViewModel.isUserAccessGranted { isAccessGranted ->
                onMarkAudioPlayedAccess(isAccessGranted, audio, justMarkAsPlayed)
            }
        }

    }

    fun createNote(colorId: Long, rangeFrom: Int, rangeTo: Int, text: String) {
        // With no service, the first audio is assumed.
        var audioIdx = PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0

        if(!PlayerMedia3Service.userPremium && PlayerMedia3Service.featureAdvertisement)
            audioIdx = getRealAudioIndex(audioIdx)

        adapter.setAudioPlayingIndex(audioIdx)

        // The playlist takes precedence. If its index is out of range, the module's audios are
        // tried next, and audio stays null when neither matches.
        val audio = playlistPlaying?.let { playlist ->
            if(audioIdx in playlist.audios.indices)
                playlist.audios[audioIdx]
            else
                null
        } ?: modulePlaying?.let { course ->
            if(course.audios.size > audioIdx)
                course.audios[audioIdx]
            else
                null
        }

        val note = homeViewModel.notes.value
        val interceptionNotes: List<Note> = if (note.isNullOrEmpty()) {
            listOf()
        } else {

            val start = rangeFrom.toLong()
            val end = rangeTo.toLong()

            // The ends are compared strictly, so ranges that only touch do not count as
            // overlapping. For example, an existing note at 10..20 and a new one at 20..30 do not
            // intersect.
            note.filter { audioNote ->
                (start > audioNote.rangeFrom && start < audioNote.rangeTo)
                    || (end > audioNote.rangeFrom && end < audioNote.rangeTo)
                    || (audioNote.rangeFrom > start && audioNote.rangeFrom < end)
                    || (audioNote.rangeTo > start && audioNote.rangeTo < end)
            }
        }

        if(interceptionNotes.isEmpty()) {
            // If no audio was resolved, no note is created and nothing is shown.
            if(audio != null)
                homeViewModel.createNote(audio.audio.idAudio, colorId, rangeFrom, rangeTo, text)
        } else {
            // Overlapping notes are only replaced after confirmation, because the old notes are
            // lost. Cancelling does nothing.
            this.showConfirmMessage(
                "Nesse texto que você está tentando marcar já tem uma marcação que pode conter anotações. Informamos que as anotações antigas serão perdidas. Confirma esta operação?",
                {
                },
                {
                    createNoteConfirmed(interceptionNotes, audio, this@HomeActivity, colorId, rangeFrom, rangeTo, text)
                }
            )
        }
    }

    var courseIdCached: Long = -1

    private var subtitleFontSize: Float = 16.0f
    var subtitleBrightnessColor: Int = 8

    /**
     * subtitleBrightnessColor is read as a percentage and replaces the saturation of the base
     * colour, keeping its hue and value. For example, the default 8 gives a saturation of 0.08.
     */
    private fun getSubtitleBackgroundColor(): Int {
        val opacity = subtitleBrightnessColor / 100f
        val alphaColor = Color.parseColor("#F8F0E5")
        val curVal = FloatArray(3)
        Color.colorToHSV(alphaColor, curVal)
        curVal[1] = opacity
        return Color.HSVToColor(curVal)
    }

}
