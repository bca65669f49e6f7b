/*
 * Contract for loading one playlist with dependencies by id; the result is nullable.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies

interface GetPlaylistForPlayerOfflineUseCase {
    suspend fun execute(id: Long): PlaylistWithDependencies?
}
