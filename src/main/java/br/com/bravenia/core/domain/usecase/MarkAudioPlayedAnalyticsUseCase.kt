/*
 * Contract for recording that an audio item was played, for analytics.
 */
package br.com.bravenia.core.domain.usecase

import br.com.bravenia.io.data.database.model.Audio

interface MarkAudioPlayedAnalyticsUseCase {
    suspend fun execute(audio: Audio)
}
