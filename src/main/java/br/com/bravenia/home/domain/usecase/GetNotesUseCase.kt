/*
 * Contract for loading notes by track id; the list is nullable.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.api.model.Note

interface GetNotesUseCase {
    suspend fun execute(trackId: Long): List<Note>?
}
