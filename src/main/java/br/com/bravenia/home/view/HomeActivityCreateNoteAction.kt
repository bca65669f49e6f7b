package br.com.bravenia.home.view

import br.com.bravenia.io.data.api.model.Note
import br.com.bravenia.io.data.database.model.query.AudioWithDependencies

/**
 * Confirms a highlight that overlaps other notes (HomeActivity.createNote): they are replaced by the
 * new one.
 */
class HomeActivityCreateNoteAction(
    private val colideNotes: List<Note>,
    private val audio: AudioWithDependencies?,
    private val activity: HomeActivity,
    private val colorId: Long,
    private val start: Int,
    private val end: Int,
    private val text: String
) :
    () -> Unit {
    override fun invoke() {
        // Overlapping notes are removed before the new one is created
        colideNotes.forEach {
            activity.homeViewModel.deleteNote(it.id)
        }
        // With no audio, overlapping notes are still deleted but no new note is created.
        audio?.let {
            activity.homeViewModel.createNote(
                trackId = it.audio.idAudio,
                colorId = colorId,
                rangeFrom = start.toLong(),
                rangeTo = end.toLong(),
                text = text
            )
        }
    }
}
