/*
 * Creates a remark on a note through the note API, once an access check made with the system API
 * succeeds. A refused check yields null and sends no request; otherwise the value produced by the
 * http-wrapped call is returned.
 */
package br.com.bravenia.remark.domain.usecase

import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.io.data.api.NoteApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.model.NoteRemark
import br.com.bravenia.io.data.api.model.NoteRemarkRequest

class CreateRemarkUseCaseImpl(
    private val noteApi: NoteApi,
    private val systemApi: SystemApi
) : CreateRemarkUseCase {

    override suspend fun execute(noteId: Long, description: String): NoteRemark? {
        val configuredAccount = canAccessApi(
            systemApi,
            true
        )

        // Null here means access was refused, before any network call.
        if (!configuredAccount) return null

        return http {
            // The description becomes the request's description field, sent for the note identified
            // by noteId.
            noteApi.createNoteRemark(
                id = noteId,
                remark = NoteRemarkRequest(
                    description = description
                )
            )
        }
    }
}
