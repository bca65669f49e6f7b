/*
 * Reads an owner's playlists straight from the database, in the order the query returns them.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.dao.PlaylistDao
import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies

internal class GetPlaylistsByOwnerUseCaseImpl(
    private val playlistDao: PlaylistDao,
) : GetPlaylistsByOwnerUseCase {

    /**
     * The !! throws when the query returns null instead of a list.
     */
    override suspend fun execute(owner: Long): List<PlaylistWithDependencies?> = playlistDao
        .getPlaylistsOrdered(owner)!!
}
