package br.com.bravenia.home.view

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.Player
import br.com.bravenia.core.model.SelectOption
import br.com.bravenia.core.view.SelectOptionsDialog
import br.com.bravenia.core.view.showNextPlanDialog
import br.com.bravenia.core.view.showRepeatPlanDialog
import br.com.bravenia.home.service.PlayerMedia3Listener
import br.com.bravenia.home.service.PlayerMedia3Service
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies
import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies

/**
 * This is the player screen. Its click handlers act on the shared player in
 * PlayerMedia3Service.serviceInstance, and they leave playback untouched when that instance or its
 * player is null.
 */
class HomeActivity : FragmentActivity(), PlayerMedia3Listener {

    private lateinit var adapter: PlayerAdapter

    // Guarda o último AlertDialog exibido para evitar empilhamento de diálogos
    private var nextAlertDialog: AlertDialog? = null

    // Guarda o módulo atualmente tocando
    private var modulePlaying: ModuleWithDependencies? = null
    /**
     * When this is set, it takes priority over modulePlaying when onSeekClick resolves the current
     * audio.
     */
    private var playlistPlaying: PlaylistWithDependencies? = null

    /**
     * The list contents are ignored; any change only refreshes the subtitle UI.
     */
    fun onSubtitlesChanged(list: List<*>) {
        updateSubtitleOpenUi()
    }

    fun onSeekClick(view: View) {
        // Users who are not premium, while the advertisement feature is on, get a plan dialog
        // instead of a seek. The dialog's callback calls onSeekClick again, so the seek only
        // happens once that condition no longer holds. Otherwise another dialog is shown.
        if (PlayerMedia3Service.featureAdvertisement && !PlayerMedia3Service.userPremium){
            // Any plan dialog still open is dismissed before a new one is shown. The reference is
            // kept so that the next click can dismiss this one, and dialogs do not pile up.
            nextAlertDialog?.dismiss()
            nextAlertDialog = showNextPlanDialog {
                onSeekClick(view)
            }
            return
        }
        val idx = PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0
        val realIdx =
            if (!PlayerMedia3Service.userPremium && PlayerMedia3Service.featureAdvertisement)
                getRealAudioIndex(idx)
            else
                idx

        // A playlist em reprodução tem prioridade sobre o módulo
        var audioSelected = modulePlaying?.audios?.get(
            realIdx
        )
        // A non-null playlistPlaying replaces the module's audio even if the module also has one
        // at realIdx.
        if (playlistPlaying != null) {
            audioSelected = playlistPlaying?.audios?.get(
                realIdx
            )
        }
        // Skipping forward adds 15000 ms, which is 15 seconds, to the current position. When there
        // is no player, it starts from 0, so the target is 15000.
        var currentPosition = (PlayerMedia3Service.serviceInstance?.player?.currentPosition
            ?: 0L) + 15000
        // The duration is in seconds and the position in milliseconds, so it is scaled by 1000
        // before comparing. For example, with a 120 s audio at 110000 ms, the target 125000 is at
        // least 120000, so the seek stops at 120000 instead of going past the end. The !! requires
        // that modulePlaying or playlistPlaying holds an audio at realIdx.
        if (currentPosition >= audioSelected!!.audio.audioDuration * 1000) {
            PlayerMedia3Service.serviceInstance?.player?.seekTo(
                PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0,
                audioSelected.audio.audioDuration * 1000
            )
        } else {
            PlayerMedia3Service.serviceInstance?.player?.seekTo(
                PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0,
                currentPosition
            )
        }
    }


    fun onSpeedClick(view: View) {
        // Each option stores the speed on PlayerMedia3Service rather than on this activity, so the
        // value outlives the recreate() that follows. The same list and tag are repeated in the
        // three handlers below, so a change to the offered speeds has to be made in all four.
        var dialog = SelectOptionsDialog(
            listOf(
                SelectOption(text = "0.6x", selectedOption = {
                    PlayerMedia3Service.speed = 0.6f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "0.8x", selectedOption = {
                    PlayerMedia3Service.speed = 0.8f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "1x", selectedOption = {
                    PlayerMedia3Service.speed = 1.0f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "1.10x", selectedOption = {
                    PlayerMedia3Service.speed = 1.10f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "1.15x", selectedOption = {
                    PlayerMedia3Service.speed = 1.15f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "1.25x", selectedOption = {
                    PlayerMedia3Service.speed = 1.25f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "1.5x", selectedOption = {
                    PlayerMedia3Service.speed = 1.5f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "1.75x", selectedOption = {
                    PlayerMedia3Service.speed = 1.75f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "2x", selectedOption = {
                    PlayerMedia3Service.speed = 2.0f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "2.25x", selectedOption = {
                    PlayerMedia3Service.speed = 2.25f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "2.5x", selectedOption = {
                    PlayerMedia3Service.speed = 2.5f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "2.75x", selectedOption = {
                    PlayerMedia3Service.speed = 2.75f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "3x", selectedOption = {
                    PlayerMedia3Service.speed = 3.0f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
            )
        )
        // Every speed handler uses the same fragment tag, so they all refer to one dialog identity
        // in the fragment manager.
        dialog.show(supportFragmentManager, "SELECT_SPEED_DIALOG")
    }

    fun onSpeedClickSecond(view: View) {
        var dialog = SelectOptionsDialog(
            listOf(
                SelectOption(text = "0.6x", selectedOption = {
                    PlayerMedia3Service.speed = 0.6f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "0.8x", selectedOption = {
                    PlayerMedia3Service.speed = 0.8f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "1x", selectedOption = {
                    PlayerMedia3Service.speed = 1.0f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "1.10x", selectedOption = {
                    PlayerMedia3Service.speed = 1.10f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "1.15x", selectedOption = {
                    PlayerMedia3Service.speed = 1.15f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "1.25x", selectedOption = {
                    PlayerMedia3Service.speed = 1.25f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "1.5x", selectedOption = {
                    PlayerMedia3Service.speed = 1.5f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "1.75x", selectedOption = {
                    PlayerMedia3Service.speed = 1.75f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "2x", selectedOption = {
                    PlayerMedia3Service.speed = 2.0f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "2.25x", selectedOption = {
                    PlayerMedia3Service.speed = 2.25f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "2.5x", selectedOption = {
                    PlayerMedia3Service.speed = 2.5f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "2.75x", selectedOption = {
                    PlayerMedia3Service.speed = 2.75f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "3x", selectedOption = {
                    PlayerMedia3Service.speed = 3.0f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
            )
        )
        dialog.show(supportFragmentManager, "SELECT_SPEED_DIALOG")
    }

    fun onShareClick(view: View) {
        // The share index comes from adapter.audioPlayingIndex, not from the player's
        // currentMediaItemIndex as in onSeekClick. This value is null when the adapter has no
        // module.
        val audioSelected =
            adapter.moduleWithDependencies?.let { adapter.moduleWithDependencies?.audios?.get(adapter.audioPlayingIndex) }
                ?: kotlin.run { null }

        val playlistAudioSelected = if (adapter.playlistWithDependencies == null) null else {
            adapter.playlistWithDependencies?.audios?.get(adapter.audioPlayingIndex)
        }
        // A playlist, quando existe, substitui o áudio do módulo
        val selected = if (adapter.playlistWithDependencies == null) audioSelected else playlistAudioSelected
        // When no audio resolves, nothing is shared and no chooser opens.
        if (selected != null) {
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing URL")
            sendIntent.putExtra(
                Intent.EXTRA_TEXT,
                "Achei o conteúdo desse áudio importante, escute também: ${selected.audio.title}\nhttps://tracks.example/track/share/${selected.audio.idAudio}"
            )
            // Wrapping the intent in createChooser makes the system show the app picker every
            // time, instead of reusing a default app.
            startActivity(Intent.createChooser(sendIntent, "Share URL"))
        }
    }


    fun onSpeedClickThird(view: View) {
        var dialog = SelectOptionsDialog(
            listOf(
                SelectOption(text = "0.6x", selectedOption = {
                    PlayerMedia3Service.speed = 0.6f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "0.8x", selectedOption = {
                    PlayerMedia3Service.speed = 0.8f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "1x", selectedOption = {
                    PlayerMedia3Service.speed = 1.0f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "1.10x", selectedOption = {
                    PlayerMedia3Service.speed = 1.10f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "1.15x", selectedOption = {
                    PlayerMedia3Service.speed = 1.15f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "1.25x", selectedOption = {
                    PlayerMedia3Service.speed = 1.25f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "1.5x", selectedOption = {
                    PlayerMedia3Service.speed = 1.5f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "1.75x", selectedOption = {
                    PlayerMedia3Service.speed = 1.75f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "2x", selectedOption = {
                    PlayerMedia3Service.speed = 2.0f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "2.25x", selectedOption = {
                    PlayerMedia3Service.speed = 2.25f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "2.5x", selectedOption = {
                    PlayerMedia3Service.speed = 2.5f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "2.75x", selectedOption = {
                    PlayerMedia3Service.speed = 2.75f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "3x", selectedOption = {
                    PlayerMedia3Service.speed = 3.0f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
            )
        )
        dialog.show(supportFragmentManager, "SELECT_SPEED_DIALOG")
    }

    fun onSpeedClickFourth(view: View) {
        var dialog = SelectOptionsDialog(
            listOf(
                SelectOption(text = "0.6x", selectedOption = {
                    PlayerMedia3Service.speed = 0.6f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "0.8x", selectedOption = {
                    PlayerMedia3Service.speed = 0.8f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "1x", selectedOption = {
                    PlayerMedia3Service.speed = 1.0f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "1.10x", selectedOption = {
                    PlayerMedia3Service.speed = 1.10f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "1.15x", selectedOption = {
                    PlayerMedia3Service.speed = 1.15f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "1.25x", selectedOption = {
                    PlayerMedia3Service.speed = 1.25f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "1.5x", selectedOption = {
                    PlayerMedia3Service.speed = 1.5f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "1.75x", selectedOption = {
                    PlayerMedia3Service.speed = 1.75f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "2x", selectedOption = {
                    PlayerMedia3Service.speed = 2.0f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "2.25x", selectedOption = {
                    PlayerMedia3Service.speed = 2.25f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "2.5x", selectedOption = {
                    PlayerMedia3Service.speed = 2.5f; PlayerMedia3Service.flushAudioData();
                    this.recreate()
                }),
                SelectOption(text = "2.75x", selectedOption = {
                    PlayerMedia3Service.speed = 2.75f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(text = "3x", selectedOption = {
                    PlayerMedia3Service.speed = 3.0f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
            )
        )
        dialog.show(supportFragmentManager, "SELECT_SPEED_DIALOG")
    }

    /**
     * This is gated like onSeekClick. The plan dialog's callback retries the same handler, and
     * repeatMode is only set once the user is premium or the advertisement feature is off.
     */
    fun onRepeatAllClick(view: View) {
        if (PlayerMedia3Service.featureAdvertisement && !PlayerMedia3Service.userPremium){
            showRepeatPlanDialog {
                onRepeatAllClick(view)
            }
            return
        }
        // REPEAT_MODE_ALL loops the whole media item list of the player.
        PlayerMedia3Service.serviceInstance?.player?.repeatMode = Player.REPEAT_MODE_ALL
    }

    fun onRepeatOneClick(view: View) {
        if (PlayerMedia3Service.featureAdvertisement && !PlayerMedia3Service.userPremium){
            showRepeatPlanDialog {
                onRepeatOneClick(view)
            }
            return
        }
        // REPEAT_MODE_ONE replays the current media item indefinitely.
        PlayerMedia3Service.serviceInstance?.player?.repeatMode = Player.REPEAT_MODE_ONE
    }

    fun onRepeatOffClick(view: View) {
        if (PlayerMedia3Service.featureAdvertisement && !PlayerMedia3Service.userPremium){
            showRepeatPlanDialog {
                onRepeatOffClick(view)
            }
            return
        }
        // REPEAT_MODE_OFF stops at the end of the list.
        PlayerMedia3Service.serviceInstance?.player?.repeatMode = Player.REPEAT_MODE_OFF

    }

}
