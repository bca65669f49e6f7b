/*
 * Contract for removing one remark, by its id, from a note.
 */
package br.com.bravenia.remark.domain.usecase

interface DeleteRemarkUseCase {
    suspend fun execute(noteId: Long, remarkId: Long)
}
