/*
 * Sends a note edit to the API only after canAccessApi(true) succeeds. When that check fails, no
 * request is made and null is returned. Otherwise the result of the http block around
 * noteApi.editeNote is returned.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.io.data.api.NoteApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.model.EditNoteRequest
import br.com.bravenia.io.data.api.model.Note

internal class EditNoteUseCaseImpl(
    private val noteApi: NoteApi,
    private val systemApi: SystemApi,
) : EditNoteUseCase {
    override suspend fun execute(noteId: Long, colorId: Long, rangeFrom: Long, rangeTo: Long, hash: String) = when {
        !systemApi.canAccessApi(true) -> { null }
        else -> {
            http {
                noteApi.editeNote(noteId, EditNoteRequest(colorId, rangeFrom, rangeTo, hash))
            }
        }
    }
}
