/*
 * Contract for reordering the playlist with the given id, using the supplied audios.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.Audio

interface ReorderPlaylistUseCase {
    suspend fun execute(playlistId: Long, audios: List<Audio>)
}
