package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.io.data.api.NoteApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.model.Note

internal class GetNotesUseCaseImpl(
    private val noteApi: NoteApi,
    private val systemApi: SystemApi
) : GetNotesUseCase {

    override suspend fun execute(trackId: Long): List<Note>? {
        // Checked before the request, so no call for trackId goes out unless access with auth is
        // allowed.
        if (!systemApi.canAccessApi(needsAuth = true)) {
            return null
        }

        return http { noteApi.getNotes(trackId) }
    }
}
