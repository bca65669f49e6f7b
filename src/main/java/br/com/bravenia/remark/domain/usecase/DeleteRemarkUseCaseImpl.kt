/*
 * Removes one remark from a note through the note API, gated by the same access check, made with
 * the system API, as creating and editing.
 */
package br.com.bravenia.remark.domain.usecase

import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.io.data.api.NoteApi
import br.com.bravenia.io.data.api.SystemApi

class DeleteRemarkUseCaseImpl(
    private val noteApi: NoteApi,
    private val systemApi: SystemApi
) : DeleteRemarkUseCase {

    override suspend fun execute(noteId: Long, remarkId: Long) {
        val configuredAccount = canAccessApi(
            systemApi,
            true
        )

        // A refused check ends here quietly, and no request is sent.
        if (!configuredAccount) return

        return http {
            noteApi.deleteNoteRemark(
                id = noteId,
                remarkId = remarkId
            )
        }
    }
}
