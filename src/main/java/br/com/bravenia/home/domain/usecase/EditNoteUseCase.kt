/*
 * Edits a note's color, range and hash, returning the note or null.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.api.model.Note

interface EditNoteUseCase {
    suspend fun execute(noteId: Long, colorId: Long, rangeFrom: Long, rangeTo: Long, hash: String): Note?
}
