package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.api.model.Note

/**
 * Returns the created Note for a track's rangeFrom-to-rangeTo span, or null when the API can't be
 * reached.
 */
interface CreateNoteUseCase {
    suspend fun execute(
        trackId: Long,
        colorId: Long,
        rangeFrom: Long,
        rangeTo: Long,
        text: String
    ): Note?
}
