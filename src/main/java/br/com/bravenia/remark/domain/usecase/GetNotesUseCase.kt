package br.com.bravenia.remark.domain.usecase

import br.com.bravenia.io.data.api.model.Note

interface GetNotesUseCase {
    /**
     * Both filters default to null, so a bare call passes neither. Null when API access is refused.
     */
    suspend fun execute(trackId: Long? = null, moduleId: Long? = null): List<Note>?
}
