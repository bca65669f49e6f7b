/*
 * Replaces the description of an existing remark on a note in the same way as creation: an access
 * check through the system API, then a note API call wrapped in http.
 */
package br.com.bravenia.remark.domain.usecase

import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.io.data.api.NoteApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.model.NoteRemark
import br.com.bravenia.io.data.api.model.NoteRemarkRequest

class EditRemarkUseCaseImpl(
    private val noteApi: NoteApi,
    private val systemApi: SystemApi
) : EditRemarkUseCase {

    override suspend fun execute(noteId: Long, remarkId: Long, description: String): NoteRemark? {
        val configuredAccount = canAccessApi(
            systemApi,
            true
        )

        // A refused check returns null with no request sent.
        if (!configuredAccount) return null

        return http {
            // noteId picks the note and remarkId the remark within it.
            noteApi.editNoteRemark(
                id = noteId,
                remarkId = remarkId,
                remark = NoteRemarkRequest(
                    description = description
                )
            )
        }
    }
}
