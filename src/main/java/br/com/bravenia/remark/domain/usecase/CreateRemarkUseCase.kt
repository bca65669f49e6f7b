/*
 * Contract for creating a remark on a note, returning it or null.
 */
package br.com.bravenia.remark.domain.usecase

import br.com.bravenia.io.data.api.model.NoteRemark

interface CreateRemarkUseCase {
    suspend fun execute(noteId: Long, description: String): NoteRemark?
}
