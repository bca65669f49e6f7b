/*
 * A compound row view that inflates the audio layout and shows one AudioWithDependencies entry:
 * its title, duration, played colors, an optional read-only progress bar, file-state icons, and
 * either a more-actions menu or a drag handle. Every public property setter stores its value and
 * then calls renderAudio, which rebuilds the whole row from the current state. The more-actions
 * button opens a SelectOptionsDialog through fragmentManager. Its entries forward to the
 * onAddToPlaylist, onMarkAudioPlayed and onMarkAudioNotPlayed callbacks or launch a share chooser.
 */
package br.com.bravenia.core.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

import br.com.bravenia.core.R
import br.com.bravenia.core.model.SelectOption
import br.com.bravenia.io.data.database.model.Audio
import br.com.bravenia.io.data.database.model.query.AudioWithDependencies

class AudioView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    init {
        // Runs before any property can be set from outside, so the child views that renderAudio
        // looks up already exist.
        inflate(getContext(), R.layout.audio, this)
    }

    /**
     * Declared initial values here and below bypass the setters, so construction does not render;
     * setting several properties in a row renders once per assignment.
     */
    var fragmentManager: FragmentManager? = null
        set(value) {
            field = value
            renderAudio()
        }

    /**
     * Holds a color resource ID, not a color value; it is resolved with ContextCompat.getColor on
     * each render.
     */
    var backColor: Int = R.color.black_1
        set(value) {
            field = value
            renderAudio()
        }

    var audio: AudioWithDependencies? = null
        set(value) {
            field = value
            renderAudio()
        }

    var showDragButton: Boolean = false
        set(value) {
            field = value
            renderAudio()
        }

    var showProgress: Boolean = false
        set(value) {
            field = value
            renderAudio()
        }

    var audioSelected: Boolean = false
        set(value) {
            field = value
            renderAudio()
        }

    var onAddToPlaylist: ((audio: Audio) -> Unit)? = null
        set(value) {
            field = value
            renderAudio()
        }

    var onMarkAudioPlayed: ((audio: Audio) -> Unit)? = null
        set(value) {
            field = value
            renderAudio()
        }

    var onMarkAudioNotPlayed: ((audio: Audio) -> Unit)? = null
        set(value) {
            field = value
            renderAudio()
        }

    private fun renderAudio() {
        // Rendering is skipped until an audio is assigned, so the other properties can be set in
        // any order.
        val audio = this.audio
            ?: return
        this.findViewById<RelativeLayout>(R.id.audio_root_container).setBackgroundColor(
            ContextCompat.getColor(
                this.context,
                this.backColor
            )
        )
        this.findViewById<TextView>(R.id.text_audio_title).text = audio.audio.title
        this.findViewById<TextView>(R.id.text_audio_duration).text =
            toHour((audio.audio.audioDuration.toInt() * 1000).toString())

        // Played items use gray for both texts; the selection check further down may still
        // override the title color.
        if (audio.audio.played) {
            this.findViewById<TextView>(R.id.text_audio_title)
                .setTextColor(ContextCompat.getColor(this.context, R.color.gray_5))
            this.findViewById<TextView>(R.id.text_audio_duration)
                .setTextColor(ContextCompat.getColor(this.context, R.color.gray_5))
        } else if (!audio.audio.played) {
            this.findViewById<TextView>(R.id.text_audio_title)
                .setTextColor(ContextCompat.getColor(this.context, R.color.white_1))
            this.findViewById<TextView>(R.id.text_audio_duration)
                .setTextColor(ContextCompat.getColor(this.context, R.color.gray_2))
        }

        if (this.showProgress) {
            this.findViewById<SeekBar>(R.id.progress_audio_user).visibility = VISIBLE
            this.findViewById<SeekBar>(R.id.progress_audio_user).splitTrack = false
            // mutate() gives this SeekBar its own thumb drawable state, so zeroing its alpha hides
            // the thumb without changing other users of the same drawable.
            this.findViewById<SeekBar>(R.id.progress_audio_user).thumb.mutate().alpha = 0
            // Read-only progress: swallow all touches
            this.findViewById<SeekBar>(R.id.progress_audio_user).setOnTouchListener { _, _ -> true }
            this.findViewById<SeekBar>(R.id.progress_audio_user).progress = 100
            // Converts the stored progress to a percentage of the duration; for example,
            // userProgress 30 with audioDuration 120 gives 25.
            this.findViewById<SeekBar>(R.id.progress_audio_user).progress = (100 * audio.audio.userProgress / audio.audio.audioDuration).toInt()
        } else if (!this.showProgress) {
            this.findViewById<SeekBar>(R.id.progress_audio_user).visibility = GONE
        }

        // Default file state when there is no file record: the downloaded icon is invisible but
        // keeps its space, and the spinner is hidden.
        this.findViewById<ImageView>(R.id.image_audio_downloaded).visibility = INVISIBLE
        this.findViewById<ProgressBar>(R.id.image_audio_progress_bar).visibility = GONE

        // A file record without a path shows the spinner in place of the icon.
        if (audio.audioFile != null) {
            this.findViewById<ImageView>(R.id.image_audio_downloaded).visibility = GONE
            this.findViewById<ProgressBar>(R.id.image_audio_progress_bar).visibility = VISIBLE
        }

        // Checked after the previous step so that a path wins: the icon returns and the spinner is
        // hidden.
        if (audio.audioFile?.filePath != null) {
            this.findViewById<ImageView>(R.id.image_audio_downloaded).visibility = VISIBLE
            this.findViewById<ProgressBar>(R.id.image_audio_progress_bar).visibility = GONE
        }

        // Runs after the played coloring, so a selected row has an orange title whatever its
        // played state.
        if (this.audioSelected) {
            this.findViewById<TextView>(R.id.text_audio_title)
                .setTextColor(ContextCompat.getColor(this.context, R.color.orange_1))
        }

        // The listener is replaced on each render and captures that render's audio, so the menu
        // reflects the played state at render time; with no fragmentManager, a tap does nothing.
        this.findViewById<ImageView>(R.id.btn_audio_more_actions).setOnClickListener {
            this.fragmentManager?.let { fm ->
                SelectOptionsDialog(
                    listOf(
                        SelectOption(
                            title = "Adicionar à lista",
                            listener = {
                                onAddToPlaylist?.invoke(audio.audio)
                            }
                        ),
                        if (audio.audio.played) {
                            // Only one of the two marking options appears, chosen by the current
                            // played flag.
                            SelectOption(
                                title = "Marcar como não escutado",
                                listener = { onMarkAudioNotPlayed?.invoke(audio.audio) }
                            )
                        } else {
                            SelectOption(
                                title = "Marcar como escutado",
                                listener = { onMarkAudioPlayed?.invoke(audio.audio) }
                            )
                        },
                        SelectOption(
                            title = "Compartilhar",
                            listener = {
                                val sendIntent: Intent = Intent().apply {
                                    // The share text embeds the title and a link built from
                                    // idAudio, and it is sent through a system chooser started
                                    // from this view's context.
                                    action = Intent.ACTION_SEND
                                    type = "text/plain"
                                    putExtra(Intent.EXTRA_SUBJECT, "Sharing URL")
                                    putExtra(
                                        Intent.EXTRA_TEXT,
                                        "Achei o conteúdo desse áudio importante, escute também: ${audio.audio.title}\nhttps://share.audioapp.example/track/${audio.audio.idAudio}"
                                    )
                                }
                                val shareIntent = Intent.createChooser(sendIntent, "Share URL")
                                context.startActivity(shareIntent)
                            }
                        )
                    )
                )
                    .show(fm, "AUDIO_OPTIONS")
            }
        }

        // The more-actions button and the drag handle are mutually exclusive; showDragButton
        // decides which one is visible.
        if (!this.showDragButton) {
            this.findViewById<ImageView>(R.id.btn_audio_more_actions).visibility = VISIBLE
            this.findViewById<ImageView>(R.id.btn_audio_drag).visibility = GONE
        } else if (this.showDragButton) {
            this.findViewById<ImageView>(R.id.btn_audio_more_actions).visibility = GONE
            this.findViewById<ImageView>(R.id.btn_audio_drag).visibility = VISIBLE
        }
    }
}
