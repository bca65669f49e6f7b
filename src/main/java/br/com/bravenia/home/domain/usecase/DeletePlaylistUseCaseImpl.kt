/*
 * Deletes a playlist from the local database and on the server, then returns the current user's
 * playlists from the database. Returns null without touching anything when the API access check
 * fails.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.io.data.api.PlaylistApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.database.dao.PlaylistDao
import br.com.bravenia.io.data.database.dao.UserDao
import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies

internal class DeletePlaylistUseCaseImpl(
    private val playlistApi: PlaylistApi,
    private val playlistDao: PlaylistDao,
    private val userDao: UserDao,
    private val systemApi: SystemApi
) : DeletePlaylistUseCase {

    override suspend fun execute(id: Long): List<PlaylistWithDependencies>? {
        if (!systemApi.canAccessApi(true)) return null
        // Requires a stored user: the !! throws before any deletion if none exists.
        val user = userDao.getUser()!!
        // Audio links are removed before the playlist row itself.
        playlistDao.deletePlaylistAudiosById(id)
        playlistDao.deletePlaylist(id)

        http { playlistApi.deletePlaylist(id) }

        return playlistDao.getPlaylists(user.idUser)
    }
}
