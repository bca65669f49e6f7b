/*
 * Contract for reading a stored Audio by id that always returns a non-null result.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.Audio

interface GetAudioFlatUseCaseDb {
    suspend fun execute(audioId: Long): Audio
}
