/*
 * Implements the audio-played analytics contract, and execute returns at once without reading the
 * audio or using the injected context or module DAO.
 */
package br.com.bravenia.core.domain.usecase

import android.content.Context
import br.com.bravenia.io.data.database.dao.ModuleDao
import br.com.bravenia.io.data.database.model.Audio

class MarkAudioPlayedAnalyticsUseCaseImpl(
    private val context: Context,
    private val moduleDao: ModuleDao
) : MarkAudioPlayedAnalyticsUseCase {

    override suspend fun execute(audio: Audio) {
    }

}
