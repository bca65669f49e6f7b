/*
 * Contract for a suspending call that returns a flow of playlist lists, where any emission may be
 * null.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies
import kotlinx.coroutines.flow.Flow

interface GetBraveNiaPlaylistsUseCase {
    suspend fun execute(): Flow<List<PlaylistWithDependencies>?>
}
