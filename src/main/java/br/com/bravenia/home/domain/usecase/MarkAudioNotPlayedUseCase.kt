/*
 * Declares a suspending use case that marks one Audio as not played.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.Audio

interface MarkAudioNotPlayedUseCase {
    suspend fun execute(audio: Audio)
}
