/*
 * Plays one audio track inside a sign-up step and offers skip, back and continue actions. The
 * shared RegisterViewModel's selectedInterestField drives playback: each non-null emission builds
 * a new ExoPlayer for the field's track, sets the title and resets a 0–100 SeekBar. The bar moves
 * by three paths: a Handler loop that polls the position each second while playing, a player
 * listener that reacts to seeks, and user drags that seek the player. The buttons and the speed
 * dialog all act on the single player field, which is released before it is replaced and in
 * onDestroy.
 */
package br.com.bravenia.register.view

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.navigation.fragment.findNavController
import br.com.bravenia.core.model.SelectOption
import br.com.bravenia.core.view.SelectOptionsDialog
import br.com.bravenia.register.R
import br.com.bravenia.register.view.viewmodel.RegisterViewModel
import com.example.router.Router
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class SignUpStepSevenFragment : Fragment() {

    /**
     * Assigned only inside the selectedInterestField observer, so it stays unset until the first
     * non-null emission; the isInitialized checks guard the release calls.
     */
    lateinit var player: ExoPlayer
    /**
     * Koin's sharedViewModel scopes this to the host activity, so a field chosen in earlier steps
     * is visible here.
     */
    private val registerViewModel: RegisterViewModel by sharedViewModel()
    /**
     * Bound to the looper of the thread that creates the fragment; it runs the position poller and
     * is cleared in onDestroyView.
     */
    private val handler = Handler(Looper.myLooper()!!)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sign_up_step_seven, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Skipping resets the stored VALID_MAIN_FIELD_COUNT to 0 before routing to the home module
        // with this context.
        requireView().findViewById<TextView>(R.id.btn_jump).setOnClickListener {

            // The core-ktx edit block applies the change asynchronously, so the routing call does
            // not wait for the disk write.
            activity?.applicationContext?.getSharedPreferences("SHARED_DATA", Context.MODE_PRIVATE)
                ?.edit {
                    putInt("VALID_MAIN_FIELD_COUNT", 0)
                }

            context?.run(Router::goToHomeModule)
        }

        requireView().findViewById<ImageView>(R.id.img_back_step_seven).setOnClickListener {
            // Leaving the screen pauses the player, because the player is only released in
            // onDestroy and would otherwise keep playing off screen.
            player.pause()

            findNavController().popBackStack()
        }

        requireView().findViewById<Button>(R.id.btn_continue_step_seven).setOnClickListener {
            player.pause()

            findNavController().navigate(R.id.action_signUpStepSevenFragment_to_signUpStepEightFragment)
        }

        // Play and pause swap which of the two icons is visible, so exactly one of them is shown
        // at a time.
        requireView().findViewById<ImageView>(R.id.btn_play).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.btn_play).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.btn_pause).visibility = View.VISIBLE
            player.play()
        }

        requireView().findViewById<ImageView>(R.id.btn_pause).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.btn_play).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.btn_pause).visibility = View.GONE
            player.pause()
        }

        requireView().findViewById<RelativeLayout>(R.id.player_speed_container)
            .setOnClickListener {
                // Each option only sets the player's speed; the label text is updated by the
                // onPlaybackParametersChanged listener, not here.
                SelectOptionsDialog(
                    listOf(
                        SelectOption(title = "0.6x") {
                            player.setPlaybackSpeed(0.6f)
                        },

                        SelectOption(title = "0.8x") {
                            player.setPlaybackSpeed(0.8f)
                        },

                        SelectOption(title = "1x") {
                            player.setPlaybackSpeed(1f)
                        },

                        SelectOption(title = "1.10x") {
                            player.setPlaybackSpeed(1.10f)
                        },

                        SelectOption(title = "1.15x") {
                            player.setPlaybackSpeed(1.15f)
                        },

                        SelectOption(title = "1.25x") {
                            player.setPlaybackSpeed(1.25f)
                        },

                        SelectOption(title = "1.5x") {
                            player.setPlaybackSpeed(1.5f)
                        },

                        SelectOption(title = "1.75x") {
                            player.setPlaybackSpeed(1.75f)
                        },

                        SelectOption(title = "2x") {
                            player.setPlaybackSpeed(2f)
                        },

                        SelectOption(title = "2.25x") {
                            player.setPlaybackSpeed(2.25f)
                        },

                        SelectOption(title = "2.5x") {
                            player.setPlaybackSpeed(2.5f)
                        },

                        SelectOption(title = "2.75x") {
                            player.setPlaybackSpeed(2.75f)
                        },

                        SelectOption(title = "3x") {
                            player.setPlaybackSpeed(3f)
                        },


                    )
                )
                    .show(parentFragmentManager, "SELECT_SPEED_DIALOG")
            }


        // The observer is tied to viewLifecycleOwner, so emissions stop reaching it once the view
        // is destroyed.
        registerViewModel.selectedInterestField.observe(viewLifecycleOwner) { field ->
            field?.let {
                context?.let {
                    // Each emission replaces the player, so the old one is released first to free
                    // its decoder and audio output.
                    if (::player.isInitialized) player.release()
                    player = ExoPlayer.Builder(it).build()

                    // The listener is added before the speed is set below, so the initial 1.25x
                    // speed also reaches the speed label.
                    player.addListener(object : Player.Listener {
                        override fun onIsPlayingChanged(isPlaying: Boolean) {
                        }

                        override fun onRepeatModeChanged(repeatMode: Int) {
                        }

                        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
                            // The label shows the raw float, so 1.25f appears as "1.25".
                            requireView().findViewById<TextView>(R.id.player_speed)
                                .setText(playbackParameters.speed.toString())
                        }

                        // When the track ends, the play icon is restored, so a later tap calls
                        // play on the ended player.
                        override fun onPlaybackStateChanged(playbackState: Int) {
                            if (playbackState == Player.STATE_ENDED) {
                                requireView().findViewById<ImageView>(R.id.btn_play).visibility =
                                    View.VISIBLE
                                requireView().findViewById<ImageView>(R.id.btn_pause).visibility =
                                    View.GONE
                            }
                        }

                        override fun onPositionDiscontinuity(
                            oldPosition: Player.PositionInfo,
                            newPosition: Player.PositionInfo,
                            reason: Int
                        ) {

                            // Only seeks update the bar here, because the poller skips updates
                            // while paused. For duration 300, a seek to 150000 ms gives 150000 *
                            // 100 / 300000 = 50. A seek started by a drag lands here too, but
                            // setProgress reports fromUser as false, so it does not seek again.
                            if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                                requireView().findViewById<SeekBar>(R.id.player_progress)
                                    .setProgress((newPosition.positionMs * 100 / ((field.track.duration * 1000)).toInt().toLong()).toInt())
                            }

                        }
                    })

                    // The player starts paused at 1.25x with one media item, whose tag carries the
                    // whole field.
                    player.clearMediaItems()
                    player.playWhenReady = false
                    player.setPlaybackSpeed(1.25f)
                    player.addMediaItems(
                        listOf(
                            MediaItem.Builder()
                                .setUri(field.track.audio_file)
                                .setTag(field)
                                .setMediaMetadata(
                                    MediaMetadata.Builder()
                                        .setTitle(field.track.title)
                                        .setArtworkUri(Uri.parse("https://lessons.example/wp-content/uploads/2020/10/logo.png"))
                                        .build()
                                )
                                .build()
                        )
                    )
                    // prepare loads the item, and seekTo(0, 0) places it at the start of the first
                    // (only) item, so the bar reset to 0 below matches.
                    player.prepare()
                    player.seekTo(0, 0)
                    player.pause()

                    // Starts a loop that reposts itself each second; every emission replaces the
                    // previous loop.
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed(getCurrentPosition(), 1000)

                    requireView().findViewById<TextView>(R.id.txt_player_name).text =
                        field.track.title

                    // Progress is kept as a percentage of the track, with duration scaled by 1000
                    // to match millisecond positions.
                    requireView().findViewById<SeekBar>(R.id.player_progress).max = 100
                    requireView().findViewById<SeekBar>(R.id.player_progress).progress = 0
                    requireView().findViewById<SeekBar>(R.id.player_progress)
                        .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                            override fun onProgressChanged(
                                seekBar: SeekBar,
                                progress: Int,
                                fromUser: Boolean
                            ) {

                                // Only drags by the user seek; programmatic setProgress calls
                                // report fromUser false. For progress 25 and duration 200, the
                                // target is 25 * 200000 / 100 = 50000 ms.
                                if (fromUser) {
                                    player.seekTo(
                                        0,
                                        (progress * (field.track.duration * 1000)) / 100
                                    )
                                }

                            }

                            override fun onStartTrackingTouch(seekBar: SeekBar) {
                            }

                            override fun onStopTrackingTouch(seekBar: SeekBar) {
                            }
                        })
                }
            }
        }

        // These texts are set once per view, independent of any emission.
        requireView().findViewById<TextView>(R.id.text_hello_step_seven).text = Html.fromHtml(
            "<b>Vamos para a prática?</b> " +
                    "Escute a sua primeira aula e veja como é leve aprender!"
        )

        requireView().findViewById<TextView>(R.id.txt_you_can_speed).text = Html.fromHtml(
            "Você pode <span style=\"color: #FF5D02\">acelerar!</span>"
        )

    }

    // Polls the playback position once a second to keep the progress bar in sync
    private fun getCurrentPosition(): Runnable {
        return Runnable { fireCurrentPosition() }
    }

    /**
     * Reads the position on each tick, but only moves the bar while playing, so a paused bar keeps
     * the value set by the last seek.
     */
    private fun fireCurrentPosition() {

        val currentPosition = player.currentPosition

        if (player.isPlaying) {
            // Uses the view model's current field rather than the one captured by the observer, so
            // the duration matches the latest emission.
            registerViewModel.selectedInterestField?.value?.let { field ->
                requireView().findViewById<SeekBar>(R.id.player_progress)
                    .setProgress((currentPosition * 100 / ((field.track.duration * 1000)).toInt().toLong()).toInt())
            }
        }

        // Reposts unconditionally, so the loop runs until onDestroyView clears the handler,
        // including while paused.
        handler.postDelayed(getCurrentPosition(), 1000)

    }

    override fun onDestroyView() {
        // Stops the poller before the view goes away, since each tick calls requireView.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The player can outlive its view across back-stack navigation, so it is freed only when
        // the fragment itself is destroyed.
        if (::player.isInitialized) player.release()
        super.onDestroy()
    }

    override fun onDetach() {
        player.pause()
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        // Both screen name and screen class use the fragment's simple class name, logged on every
        // resume as a screen view.
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, this@SignUpStepSevenFragment.javaClass.simpleName)
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, this@SignUpStepSevenFragment.javaClass.simpleName)
        }

        Firebase.analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }
}
