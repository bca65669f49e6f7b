/*
 * Declares a use case returning recently played audios, or null when unavailable.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.query.AudioWithDependencies

interface GetLastPlayedAudiosUseCase {
    suspend fun execute(): List<AudioWithDependencies>?
}
