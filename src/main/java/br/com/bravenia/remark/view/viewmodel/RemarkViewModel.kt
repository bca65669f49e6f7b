/*
 * Keeps the notes list for a remarks screen in step with remark create, edit and delete calls.
 * getNotes loads notes through the use case, attaches a subtitle for each track and publishes the
 * result in _notes. The remark methods then rewrite that cached list locally with copies rather
 * than reloading it. Each method returns the Job from the inherited async helper, and the remark
 * methods rely on getNotes having filled _notes first, because a null list stays null.
 */
package br.com.bravenia.remark.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import br.com.bravenia.core.view.viewmodel.AppViewModel
import br.com.bravenia.io.data.api.model.Note
import br.com.bravenia.io.data.api.model.NoteRemark
import br.com.bravenia.remark.domain.usecase.CreateRemarkUseCase
import br.com.bravenia.remark.domain.usecase.DeleteRemarkUseCase
import br.com.bravenia.remark.domain.usecase.EditRemarkUseCase
import br.com.bravenia.remark.domain.usecase.GetNotesUseCase
import br.com.bravenia.home.domain.usecase.GetSubtitleUseCase

import kotlinx.coroutines.Job

class RemarkViewModel(
    private val getNotesUseCase: GetNotesUseCase,
    private val createRemarkUseCase: CreateRemarkUseCase,
    private val deleteRemarkUseCase: DeleteRemarkUseCase,
    private val getSubtitleUseCase: GetSubtitleUseCase,
    private val editRemarkUseCase: EditRemarkUseCase
) : AppViewModel() {

    private val _notes: MutableLiveData<List<Note>> = MutableLiveData()

    val notes: LiveData<List<Note>>
        get() = _notes

    fun getNotes(trackId: Long? = null, moduleId: Long? = null): Job = async {
        // Clearing first lets observers see an empty list while loading; if the use case returns
        // null, the list ends up null rather than empty.
        _notes.value = emptyList()

        val notes = getNotesUseCase.execute(trackId, moduleId)
        // Subtitle is fetched once per track and shared by all notes of that track
        val subtitles = mutableMapOf<Long, String>()
        notes?.forEach { note ->
            if (!subtitles.contains(note.trackId)) {
                // A null subtitle is not stored, so the lookup repeats for the next note with the
                // same track.
                getSubtitleUseCase.execute(note.trackId)?.let {
                    subtitles[note.trackId] = it
                }
            }
        }

        _notes.value = notes?.map { note ->
            note.copy(
                subtitle = subtitles[note.trackId]
            )
        }
    }

    fun getSubtitle(
        trackId: Long,
        callback: (String?) -> Unit
    ): Job = async(false) {
        callback(
            getSubtitleUseCase.execute(trackId)
        )
    }

    fun addNoteRemark(
        noteId: Long,
        description: String,
        callback: () -> Unit
    ): Job = async {
        createRemarkUseCase.execute(noteId, description)?.let {
            // When a note's remarks list is null, remarks stays null and the new remark is not
            // added to that note.
            _notes.value = _notes.value?.toMutableList()?.map { note ->
                val remarks = note.remarks?.toMutableList()
                if (note.id == noteId) {
                    remarks?.add(it)
                }
                note.copy(remarks = remarks)
            }
            // The callback runs only when the use case returned a created remark.
            callback()
        }
    }

    fun editNoteRemark(
        noteId: Long,
        remarkId: Long,
        description: String
    ): Job = async {
        // Remarks are matched by id across every note; noteId is only passed to the use case.
        editRemarkUseCase.execute(noteId, remarkId, description)?.let { remark ->
            _notes.value = _notes.value?.toMutableList()?.map { note ->
                note.copy(remarks = note.remarks?.toMutableList()?.map { existingRemark ->
                    if (remark.id == existingRemark.id) remark else existingRemark
                })
            }
        }
    }

    fun deleteNoteRemark(
        noteId: Long,
        remarkId: Long,
        callback: () -> Unit
    ): Job = async {
        deleteRemarkUseCase.execute(
            noteId,
            remarkId
        )
        // The list update and the callback run whatever the delete call returned, and the remark
        // id is filtered out of every note, not only the one with noteId.
        _notes.value = _notes.value?.toMutableList()?.map { note ->
            note.copy(
                remarks = note.remarks?.toMutableList()?.filter {
                    it.id != remarkId
                }
            )
        }
        callback()
    }

}
