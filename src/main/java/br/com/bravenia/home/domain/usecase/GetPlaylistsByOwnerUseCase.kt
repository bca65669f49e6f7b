/*
 * Contract that lists an owner's playlists; entries in the list may be null.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies

interface GetPlaylistsByOwnerUseCase {
    suspend fun execute(owner: Long): List<PlaylistWithDependencies?>
}
