/*
 * Contract for deleting a note by its id, returning nothing.
 */
package br.com.bravenia.home.domain.usecase

interface DeleteNoteUseCase {
    suspend fun execute(noteId: Long)
}
