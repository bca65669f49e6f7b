/*
 * Contract that exposes the user's playlists as a Flow of nullable lists and takes no arguments.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies

import kotlinx.coroutines.flow.Flow

interface GetUserPlaylistsUseCase {
    suspend fun execute(): Flow<List<PlaylistWithDependencies?>?>
}
