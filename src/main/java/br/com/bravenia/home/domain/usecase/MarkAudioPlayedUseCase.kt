/*
 * Contract for marking an audio played; fromUser defaults to true.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.Audio

interface MarkAudioPlayedUseCase {
    suspend fun execute(audio: Audio, fromUser: Boolean = true)
}
