package br.com.bravenia.home.view

import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import br.com.bravenia.home.R
import br.com.bravenia.io.data.api.model.Note

/**
 * Covers a highlight of the transcript: a tap opens the remarks of the track, where the note's
 * remarks are, as the remarks button of the full player does.
 */
class NoteClickableSpan(private val activity: HomeActivity, private val note: Note) : ClickableSpan() {
    override fun onClick(widget: View) {
        activity.findViewById<ImageView>(R.id.full_player_title_subtitle_remarks).performClick()
    }
}
