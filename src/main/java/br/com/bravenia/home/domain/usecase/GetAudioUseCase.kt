/*
 * Contract for getting an Audio by id, where null means none was obtained.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.Audio

interface GetAudioUseCase {
    suspend fun execute(audioId: Long): Audio?
}
