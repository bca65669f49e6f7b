/*
 * Contract for reading an audio with its dependencies by id, with a nullable result.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.query.AudioWithDependencies

interface GetAudioUseCaseDb {
    suspend fun execute(audioId: Long): AudioWithDependencies?
}
