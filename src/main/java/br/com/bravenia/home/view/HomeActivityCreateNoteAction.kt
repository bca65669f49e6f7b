package br.com.bravenia.home.view

import br.com.bravenia.io.data.api.model.Note
import br.com.bravenia.io.data.database.model.query.AudioWithDependencies

import kotlin.jvm.internal.Ref

/**
 * The Ref holders are read at invoke time, so values assigned after construction are used.
 */
class HomeActivityCreateNoteAction(
    private val colideNotes: Ref.ObjectRef<List<Note>>,
    private val audio: Ref.ObjectRef<AudioWithDependencies>,
    private val activity: HomeActivity,
    private val colorId: Long,
    private val start: Int,
    private val end: Int,
    private val text: String
) :
    () -> Unit {
    override fun invoke() {
        // Overlapping notes are removed before the new one is created
        colideNotes.element.forEach {
            activity.homeViewModel.deleteNote(it.id)
        }
        // With no audio, overlapping notes are still deleted but no new note is created.
        audio.element?.let {
            activity.homeViewModel.createNote(
                audioId = it.audio.idAudio,
                colorId = colorId,
                start = start,
                end = end,
                text = text
            )
        }
    }
}
