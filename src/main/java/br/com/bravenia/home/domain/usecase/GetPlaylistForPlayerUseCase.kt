/*
 * Contract for loading one playlist with its dependencies by id; may return null.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies

interface GetPlaylistForPlayerUseCase {
    suspend fun execute(id: Long): PlaylistWithDependencies?
}
