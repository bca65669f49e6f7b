package br.com.bravenia.home.view

import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.Player
import br.com.bravenia.core.view.toHour
import br.com.bravenia.home.R
import br.com.bravenia.home.service.PlayerMedia3Listener
import br.com.bravenia.home.service.PlayerMedia3Service
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies
import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies

/**
 * Hosts the player views and reacts to the media service through PlayerMedia3Listener. The service
 * state is read through the static serviceInstance, which may be null.
 */
class HomeActivity : FragmentActivity(), PlayerMedia3Listener {

    /**
     * These fields choose what the non-ad branch describes. Either one, both or neither may be
     * set; with neither, only the adapter index, buttons and speed are refreshed.
     */
    private var modulePlaying: ModuleWithDependencies? = null
    private var playlistPlaying: PlaylistWithDependencies? = null

    /**
     * Must be assigned before the first non-advertisement refresh, since that branch always calls
     * setAudioPlayingIndex.
     */
    private lateinit var adapter: PlayerAdapter

    // Refreshes every player view (full, compact and side) from the service state,
    // the playing module or playlist, and the speed and repeat state.
    private fun updatePlayerUI() {
        val currentAudio = PlayerMedia3Service.serviceInstance?.getCurrentMediaItem()
        // With no service or no current item this is false, and the normal branch runs.
        val isAdvertisement = currentAudio?.audio?.isAdvertisement ?: false
        // Advertisements hide speed, skip-15 and previous/next controls. The ad's own title and
        // content name stand in for the course or playlist titles.
        if (isAdvertisement) {
            findViewById<RelativeLayout>(R.id.full_player_speed_container).visibility =
                View.INVISIBLE
            findViewById<RelativeLayout>(R.id.player_speed_container).visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.player_speed_container_side).visibility =
                View.INVISIBLE
            findViewById<RelativeLayout>(R.id.full_player_subtitle_speed_container).visibility =
                View.INVISIBLE
            findViewById<ImageView>(R.id.btn_full_player_next_15).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.btn_full_player_next_15_side).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.btn_full_player_previous_15).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.btn_full_player_previous_15_side).visibility =
                View.INVISIBLE
            findViewById<ImageView>(R.id.btn_full_player_previous).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.btn_full_player_subtitle_previous).visibility =
                View.INVISIBLE
            findViewById<ImageView>(R.id.btn_full_player_next).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.btn_full_player_subtitle_next).visibility =
                View.INVISIBLE

            findViewById<TextView>(R.id.player_full_audio_name).text = currentAudio?.audio?.title
            findViewById<TextView>(R.id.player_title).text = currentAudio?.audio?.title
            findViewById<TextView>(R.id.player_title_side).text = currentAudio?.audio?.title
            findViewById<TextView>(R.id.player_subtitle_title).text = currentAudio?.contentName
            findViewById<TextView>(R.id.player_subtitle_audio_title).text =
                currentAudio?.audio?.title
            findViewById<TextView>(R.id.player_subtitle).text = currentAudio?.contentName
            findViewById<TextView>(R.id.player_subtitle_side).text = currentAudio?.contentName

            // With no service the position reads as 0, so the bars and time labels show the start.
            val position = PlayerMedia3Service.serviceInstance?.player?.currentPosition ?: 0L
            findViewById<SeekBar>(R.id.full_player_progress).max = 100
            findViewById<SeekBar>(R.id.full_player_subtitle_progress).max = 100
            findViewById<SeekBar>(R.id.full_player_progress).progress =
                ((100 * position) / ((currentAudio?.audio?.audioDuration ?: 0L) * 1000)).toInt()
            findViewById<SeekBar>(R.id.full_player_subtitle_progress).progress =
                ((100 * position) / ((currentAudio?.audio?.audioDuration ?: 0L) * 1000)).toInt()
            // During an advertisement both seek bars get listeners that do nothing. This replaces
            // the seeking listeners from an earlier refresh, so the bar cannot move playback.
            findViewById<SeekBar>(R.id.full_player_progress).setOnSeekBarChangeListener(
                object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
                    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                }
            )
            findViewById<SeekBar>(R.id.full_player_subtitle_progress)
                .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
                    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                })

            // toHour receives milliseconds as text. The time left is the duration in milliseconds
            // minus the current position.
            findViewById<TextView>(R.id.full_player_time).text = toHour(position.toString())
            findViewById<TextView>(R.id.full_player_subtitle_time).text = toHour(position.toString())
            findViewById<TextView>(R.id.full_player_time_left).text = toHour(
                ((currentAudio?.audio?.audioDuration ?: 0L) * 1000 - position).toString()
            )
            findViewById<TextView>(R.id.full_player_subtitle_time_left).text = toHour(
                ((currentAudio?.audio?.audioDuration ?: 0L) * 1000 - position).toString()
            )

            val displayMetrics = DisplayMetrics()
            // This is the width of the whole default display, not of the bar's parent. The compact
            // strip is scaled to the screen.
            this.windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels
            val pixels = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics
            )
            // Same proportion as the compact strip in the normal branch, using the advertisement's
            // duration.
            val progress = width * position / ((currentAudio?.audio?.audioDuration ?: 0L) * 1000)
            val params = RelativeLayout.LayoutParams(progress.toInt(), pixels.toInt())
            findViewById<RelativeLayout>(R.id.player_progress_container).layoutParams = params
            val layoutWidth =
                findViewById<RelativeLayout>(R.id.player_progress_container_back_side).measuredWidth
            val pixelsSide = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3f, resources.displayMetrics
            )
            // The side strip is scaled to its back container instead of the screen, and is 3dp
            // tall rather than 2dp.
            val progressSide =
                layoutWidth * position / ((currentAudio?.audio?.audioDuration ?: 0L) * 1000)
            val paramsSide = RelativeLayout.LayoutParams(progressSide.toInt(), pixelsSide.toInt())
            findViewById<RelativeLayout>(R.id.player_progress_container_side).layoutParams =
                paramsSide

            // During an advertisement the play and pause buttons are both hidden, so playback
            // cannot be toggled from this screen until a normal item refreshes the UI.
            findViewById<ImageView>(R.id.btn_player_pause).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.btn_player_pause_side).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.btn_player_play).visibility = View.GONE
            findViewById<ImageView>(R.id.btn_player_play_side).visibility = View.GONE
            findViewById<ImageView>(R.id.btn_full_player_pause).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.btn_full_player_subtitle_pause).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.btn_full_player_play).visibility = View.GONE
            findViewById<ImageView>(R.id.btn_full_player_subtitle_play).visibility = View.GONE

            // When there is no service or player, the speed label falls back to "1.0" and the
            // repeat icon to REPEAT_MODE_OFF.
            findViewById<TextView>(R.id.player_speed).text =
                PlayerMedia3Service.serviceInstance?.player?.playbackParameters?.speed?.toString() ?: "1.0"
            findViewById<TextView>(R.id.player_speed_side).text =
                PlayerMedia3Service.serviceInstance?.player?.playbackParameters?.speed?.toString() ?: "1.0"
            findViewById<TextView>(R.id.full_player_speed).text =
                PlayerMedia3Service.serviceInstance?.player?.playbackParameters?.speed?.toString() ?: "1.0"
            findViewById<AppCompatTextView>(R.id.full_player_subtitle_speed).text =
                PlayerMedia3Service.serviceInstance?.player?.playbackParameters?.speed?.toString() ?: "1.0"
            // The repeat mode is read from the player on each refresh, so the icon follows changes
            // made outside this screen.
            val repeatMode = PlayerMedia3Service.serviceInstance?.player?.repeatMode 
                ?: Player.REPEAT_MODE_OFF
            updateRepeatMode(repeatMode)
        } else {
            findViewById<RelativeLayout>(R.id.full_player_speed_container).visibility =
                View.VISIBLE
            findViewById<RelativeLayout>(R.id.player_speed_container).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.player_speed_container_side).visibility =
                View.VISIBLE
            findViewById<RelativeLayout>(R.id.full_player_subtitle_speed_container).visibility =
                View.VISIBLE

            // The skip-15 buttons and speed containers come back after an advertisement.
            // Previous/next are restored only in the playlist block; for a module they keep
            // whatever state the last refresh left.
            findViewById<ImageView>(R.id.btn_full_player_next_15).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.btn_full_player_next_15_side).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.btn_full_player_previous_15).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.btn_full_player_previous_15_side).visibility = View.VISIBLE

            // Seleciona o item no PlayerAdapter
            var audioIdx = PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0
            if (!PlayerMedia3Service.userPremium && PlayerMedia3Service.featureAdvertisement) {
                // The player's item index is passed through getRealAudioIndex only for non-premium
                // users with the advertisement feature on. The adapter and the audios lists below
                // are always indexed with the mapped value.
                audioIdx = getRealAudioIndex(audioIdx)
            }
            adapter.setAudioPlayingIndex(audioIdx)
            modulePlaying?.also { module ->
                if (module.audios.count() > audioIdx) {
                    val audioPlaying = module.audios.get(audioIdx)
                    // The callback stores the loaded course on the module and re-selects the
                    // adapter row. The titles set just below read module.course as it stands at
                    // this moment, and later refreshes see the stored course.
                    getHomeViewModel().getCourseLocal(
                        module.module.idCourseModule
                    ) { course ->
                        module.course = course
                        adapter.setAudioPlayingIndex(audioIdx)
                    }

                    findViewById<TextView>(R.id.full_player_title).text =
                        module.course?.course?.title
                    findViewById<TextView>(R.id.player_full_audio_name).text =
                        audioPlaying.audio.title
                    findViewById<TextView>(R.id.player_title).text =
                        module.course?.course?.title + " - " + module.module.name
                    findViewById<TextView>(R.id.player_title_side).text =
                        module.course?.course?.title + " - " + module.module.name
                    findViewById<TextView>(R.id.player_subtitle_title).text =
                        module.course?.course?.title + " - " + module.module.name
                    findViewById<TextView>(R.id.player_subtitle_audio_title).text =
                        audioPlaying.audio.title
                    findViewById<TextView>(R.id.player_subtitle).text = audioPlaying.audio.title
                    findViewById<TextView>(R.id.player_subtitle_side).text = audioPlaying.audio.title

                    val position = PlayerMedia3Service.serviceInstance?.player?.currentPosition ?: 0L

                    findViewById<SeekBar>(R.id.full_player_progress).max = 100
                    findViewById<SeekBar>(R.id.full_player_subtitle_progress).max = 100
                    // audioDuration is in seconds and position in milliseconds, so the duration is
                    // scaled by 1000. For example, 90_000 ms into a 300 s audio gives 100 * 90_000
                    // / 300_000 = 30, on a bar whose max is 100.
                    findViewById<SeekBar>(R.id.full_player_progress).progress =
                        ((100 * position) / (audioPlaying.audio.audioDuration * 1000)).toInt()
                    findViewById<SeekBar>(R.id.full_player_subtitle_progress).progress =
                        ((100 * position) / (audioPlaying.audio.audioDuration * 1000)).toInt()
                    // The listeners capture this refresh's audioPlaying. Re-registering them on
                    // every refresh keeps seeking tied to the item now playing.
                    findViewById<SeekBar>(R.id.full_player_progress).setOnSeekBarChangeListener(
                        object : SeekBar.OnSeekBarChangeListener {
                            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                                if (fromUser) {
                                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                                        progress * audioPlaying.audio.audioDuration * 1000 / 100
                                    )
                                    // Each refresh first sets progress in code, while the listener
                                    // from the previous refresh is still attached. The fromUser
                                    // check keeps those writes from seeking, and it stops this
                                    // updatePlayerUI call from re-entering itself without end.
                                    updatePlayerUI()
                                }
                            }

                            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                        }
                    )
                    findViewById<SeekBar>(R.id.full_player_subtitle_progress).setOnSeekBarChangeListener(
                        object : SeekBar.OnSeekBarChangeListener {
                            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                                if (fromUser) {
                                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                                        progress * audioPlaying.audio.audioDuration * 1000 / 100
                                    )
                                    updatePlayerUI()
                                }
                            }

                            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                        }
                    )
                    findViewById<TextView>(R.id.full_player_time).text =
                        toHour(position.toString())
                    findViewById<TextView>(R.id.full_player_subtitle_time).text =
                        toHour(position.toString())
                    // The remaining time is in milliseconds, from the audio's duration in seconds
                    // times 1000 minus the position.
                    findViewById<TextView>(R.id.full_player_time_left).text = toHour(
                        (audioPlaying.audio.audioDuration * 1000 - position).toString()
                    )
                    findViewById<TextView>(R.id.full_player_subtitle_time_left).text = toHour(
                        (audioPlaying.audio.audioDuration * 1000 - position).toString()
                    )

                    val displayMetrics1 = DisplayMetrics()
                    this.windowManager.defaultDisplay.getMetrics(displayMetrics1)
                    val width1 = displayMetrics1.widthPixels
                    val pixels1 = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics
                    )
                    // The compact bar is drawn as a strip whose width is the played share of the
                    // full display width, and whose height is 2dp. For example, width 1080, 90_000
                    // ms of a 300 s audio gives 1080 * 90_000 / 300_000 = 324 px. Multiplying
                    // before dividing keeps the integer result exact enough.
                    val progress1 = width1 * position / (audioPlaying.audio.audioDuration * 1000)

                    val params1 = RelativeLayout.LayoutParams(progress1.toInt(), pixels1.toInt())
                    findViewById<RelativeLayout>(R.id.player_progress_container).layoutParams =
                        params1

                    // measuredWidth is 0 until the container has been laid out at least once.
                    // Before that, the side progress strip gets width 0.
                    val layoutWidth =
                        findViewById<RelativeLayout>(R.id.player_progress_container_back_side).measuredWidth
                    val pixelsSide = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 3f, resources.displayMetrics
                    )
                    val progressSide =
                        layoutWidth * position / (audioPlaying.audio.audioDuration * 1000)
                    val paramsSide = RelativeLayout.LayoutParams(
                        progressSide.toInt(),
                        pixelsSide.toInt()
                    )
                    findViewById<RelativeLayout>(R.id.player_progress_container_side).layoutParams =
                        paramsSide
                }
            }
            // If both a module and a playlist are set, this block runs after the module block. Its
            // titles, bars and listeners are the ones left on screen.
            playlistPlaying?.also { playlist ->
                if (audioIdx >= 0 && audioIdx < playlist.audios.count()) {
                    val audioPlaying = playlist.audios.get(audioIdx)
                    // Next is hidden on the last playlist item and previous on the first.
                    // INVISIBLE keeps their space in the layout, so other controls do not shift.
                    val hiddenNext = audioIdx == playlist.audios.count() - 1
                    if (hiddenNext) {
                        findViewById<ImageView>(R.id.btn_full_player_next).visibility =
                            View.INVISIBLE
                        findViewById<ImageView>(R.id.btn_full_player_subtitle_next).visibility =
                            View.INVISIBLE
                    } else if (!hiddenNext) {
                        findViewById<ImageView>(R.id.btn_full_player_next).visibility =
                            View.VISIBLE
                        findViewById<ImageView>(R.id.btn_full_player_subtitle_next).visibility =
                            View.VISIBLE
                    }
                    val hiddenPrevious = audioIdx == 0
                    if (hiddenPrevious) {
                        findViewById<ImageView>(R.id.btn_full_player_previous).visibility =
                            View.INVISIBLE
                        findViewById<ImageView>(R.id.btn_full_player_subtitle_previous).visibility =
                            View.INVISIBLE
                    } else if (!hiddenPrevious) {
                        findViewById<ImageView>(R.id.btn_full_player_previous).visibility =
                            View.VISIBLE
                        findViewById<ImageView>(R.id.btn_full_player_subtitle_previous).visibility =
                            View.VISIBLE
                    }
                    findViewById<TextView>(R.id.full_player_title).text =
                        playlist.playlist.title
                    findViewById<TextView>(R.id.player_full_audio_name).text =
                        audioPlaying.audio.title
                    findViewById<TextView>(R.id.player_title).text =
                        playlist.playlist.title
                    findViewById<TextView>(R.id.player_title_side).text =
                        playlist.playlist.title
                    findViewById<TextView>(R.id.player_subtitle_title).text =
                        playlist.playlist.title
                    findViewById<TextView>(R.id.player_subtitle_audio_title).text =
                        audioPlaying.audio.title
                    findViewById<TextView>(R.id.player_subtitle).text = audioPlaying.audio.title
                    findViewById<TextView>(R.id.player_subtitle_side).text = audioPlaying.audio.title

                    val position = PlayerMedia3Service.serviceInstance?.player?.currentPosition ?: 0L

                    findViewById<SeekBar>(R.id.full_player_progress).max = 100
                    findViewById<SeekBar>(R.id.full_player_subtitle_progress).max = 100
                    findViewById<SeekBar>(R.id.full_player_progress).progress =
                        ((100 * position) / (audioPlaying.audio.audioDuration * 1000)).toInt()
                    findViewById<SeekBar>(R.id.full_player_subtitle_progress).progress =
                        ((100 * position) / (audioPlaying.audio.audioDuration * 1000)).toInt()
                    findViewById<SeekBar>(R.id.full_player_progress).setOnSeekBarChangeListener(
                        object : SeekBar.OnSeekBarChangeListener {
                            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                                if (fromUser) {
                                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                                        progress * audioPlaying.audio.audioDuration * 1000 / 100
                                    )
                                    updatePlayerUI()
                                }
                            }

                            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                        }
                    )
                    findViewById<SeekBar>(R.id.full_player_subtitle_progress).setOnSeekBarChangeListener(
                        object : SeekBar.OnSeekBarChangeListener {
                            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                                if (fromUser) {
                                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                                        progress * audioPlaying.audio.audioDuration * 1000 / 100
                                    )
                                    updatePlayerUI()
                                }
                            }

                            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                        }
                    )
                    findViewById<TextView>(R.id.full_player_time).text =
                        toHour(position.toString())
                    findViewById<TextView>(R.id.full_player_subtitle_time).text =
                        toHour(position.toString())
                    findViewById<TextView>(R.id.full_player_time_left).text = toHour(
                        (audioPlaying.audio.audioDuration * 1000 - position).toString()
                    )
                    findViewById<TextView>(R.id.full_player_subtitle_time_left).text = toHour(
                        (audioPlaying.audio.audioDuration * 1000 - position).toString()
                    )

                    val displayMetrics1 = DisplayMetrics()
                    this.windowManager.defaultDisplay.getMetrics(displayMetrics1)
                    val width1 = displayMetrics1.widthPixels
                    val pixels1 = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics
                    )
                    val progress1 = width1 * position / (audioPlaying.audio.audioDuration * 1000)

                    val params1 = RelativeLayout.LayoutParams(progress1.toInt(), pixels1.toInt())
                    findViewById<RelativeLayout>(R.id.player_progress_container).layoutParams =
                        params1
                }
            }
            // Play and pause are switched as a pair, with the hidden one GONE. The same rule holds
            // for the compact, side and full players.
            if (PlayerMedia3Service.serviceInstance?.player?.isPlaying ?: false) {
                findViewById<ImageView>(R.id.btn_player_pause).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.btn_player_pause_side).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.btn_player_play).visibility = View.GONE
                findViewById<ImageView>(R.id.btn_player_play_side).visibility = View.GONE
                findViewById<ImageView>(R.id.btn_full_player_pause).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.btn_full_player_subtitle_pause).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.btn_full_player_play).visibility = View.GONE
                findViewById<ImageView>(R.id.btn_full_player_subtitle_play).visibility = View.GONE
            } else if (!(PlayerMedia3Service.serviceInstance?.player?.isPlaying
                    ?: false)
            ) {
                findViewById<ImageView>(R.id.btn_player_pause).visibility = View.GONE
                findViewById<ImageView>(R.id.btn_player_pause_side).visibility = View.GONE
                findViewById<ImageView>(R.id.btn_player_play).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.btn_player_play_side).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.btn_full_player_pause).visibility = View.GONE
                findViewById<ImageView>(R.id.btn_full_player_subtitle_pause).visibility = View.GONE
                findViewById<ImageView>(R.id.btn_full_player_play).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.btn_full_player_subtitle_play).visibility = View.VISIBLE
            }

            findViewById<TextView>(R.id.player_speed).text =
                PlayerMedia3Service.serviceInstance?.player?.playbackParameters?.speed?.toString() ?: "1.0"
            findViewById<TextView>(R.id.player_speed_side).text =
                PlayerMedia3Service.serviceInstance?.player?.playbackParameters?.speed?.toString() ?: "1.0"
            findViewById<TextView>(R.id.full_player_speed).text =
                PlayerMedia3Service.serviceInstance?.player?.playbackParameters?.speed?.toString() ?: "1.0"
            findViewById<AppCompatTextView>(R.id.full_player_subtitle_speed).text =
                PlayerMedia3Service.serviceInstance?.player?.playbackParameters?.speed?.toString() ?: "1.0"
            val repeatMode = PlayerMedia3Service.serviceInstance?.player?.repeatMode 
                ?: Player.REPEAT_MODE_OFF
            updateRepeatMode(repeatMode)
        }
    }
}
