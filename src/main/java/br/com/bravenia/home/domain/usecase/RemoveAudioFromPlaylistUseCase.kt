/*
 * Contract for removing one audio, by id, from a playlist, by id.
 */
package br.com.bravenia.home.domain.usecase

interface RemoveAudioFromPlaylistUseCase {
    suspend fun execute(playlistId: Long, audioId: Long)
}
