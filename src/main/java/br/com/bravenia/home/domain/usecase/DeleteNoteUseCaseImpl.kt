/*
 * Deletes a note on the server, returning early without any request when the API access check
 * fails.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.io.data.api.NoteApi
import br.com.bravenia.io.data.api.SystemApi

internal class DeleteNoteUseCaseImpl(
    private val noteApi: NoteApi,
    private val systemApi: SystemApi
) : DeleteNoteUseCase {

    override suspend fun execute(noteId: Long) {
        if (!systemApi.canAccessApi(true)) return
        // The request goes through the shared http wrapper, and nothing is returned.
        http { noteApi.deleteNote(noteId) }
    }
}
