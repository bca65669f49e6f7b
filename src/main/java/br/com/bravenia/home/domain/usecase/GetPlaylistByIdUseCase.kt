/*
 * Contract giving a Flow of the playlist by id; emissions are nullable.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies
import kotlinx.coroutines.flow.Flow

interface GetPlaylistByIdUseCase {
    suspend fun execute(id: Long): Flow<PlaylistWithDependencies?>
}
