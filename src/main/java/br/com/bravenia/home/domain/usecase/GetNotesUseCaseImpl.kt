package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.io.data.api.NoteApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.model.Note

internal class GetNotesUseCaseImpl(
    private val noteApi: NoteApi,
    private val systemApi: SystemApi
) : GetNotesUseCase, br.com.bravenia.remark.domain.usecase.GetNotesUseCase {

    override suspend fun execute(trackId: Long): List<Note>? = execute(trackId, null)

    override suspend fun execute(trackId: Long?, moduleId: Long?): List<Note>? {
        // Checked before the request, so no call for trackId or moduleId goes out unless access
        // with auth is allowed.
        if (!systemApi.canAccessApi(true)) {
            return null
        }

        return http { noteApi.getNotes(trackId, moduleId) }
    }
}
