/*
 * Contract for replacing a note remark's description, returning the remark or null.
 */
package br.com.bravenia.remark.domain.usecase

import br.com.bravenia.io.data.api.model.NoteRemark

interface EditRemarkUseCase {
    suspend fun execute(noteId: Long, remarkId: Long, description: String): NoteRemark?
}
