/*
 * Contract for appending one audio to a playlist, both given by id.
 */
package br.com.bravenia.home.domain.usecase

interface AddAudioToPlaylistUseCase {
    suspend fun execute(playlistId: Long, audioId: Long)
}
