/*
 * Contract for deleting a playlist by id and returning the remaining playlists.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies

interface DeletePlaylistUseCase {
    suspend fun execute(id: Long): List<PlaylistWithDependencies>?
}
