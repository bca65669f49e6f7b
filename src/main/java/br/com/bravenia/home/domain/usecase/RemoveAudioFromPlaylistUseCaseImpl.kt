/*
 * Removes one audio from a playlist on the server and then locally. After the API access check, it
 * reads the stored playlist and its audio ids. It sends the server the remaining ids, then deletes
 * the matching local cross-reference row.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.io.data.api.PlaylistApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.model.PlaylistAudiosRequest
import br.com.bravenia.io.data.database.dao.PlaylistDao
import br.com.bravenia.io.data.database.dao.UserDao
import br.com.bravenia.io.data.database.model.PlaylistAudioCrossRef

class RemoveAudioFromPlaylistUseCaseImpl(
    private val playlistApi: PlaylistApi,
    private val playlistDao: PlaylistDao,
    private val userDao: UserDao,
    private val systemApi: SystemApi
) : RemoveAudioFromPlaylistUseCase {

    override suspend fun execute(playlistId: Long, audioId: Long) {
        // Returns without changes when canAccessApi fails; an unreachable server throws.
        if (!canAccessApi(systemApi, true)) return
        // A playlist missing from the local database ends the call silently, before any request is
        // sent.
        playlistDao.getPlaylist(playlistId) ?: return
        // Only the first occurrence is removed: for example, ids [4, 7, 4] minus 4 give [7, 4]. An
        // absent id leaves the list unchanged, and that list is still sent.
        val playlistAudios: MutableList<Long> = arrayListOf<Long>().apply {
            addAll(playlistDao.getPlaylistAudiosById(playlistId)?.map { it.idAudio } ?: emptyList())
            remove(audioId)
        }

        // The local row is deleted only after this block completes.
        http {
            playlistApi.updatePlaylistAudios(
                playlist = PlaylistAudiosRequest(playlistAudios),
                id = playlistId
            )
        }

        // Requires a stored user, since getUser() returning null throws here. The link is deleted by its key,
        // the track's position in the playlist.
        playlistDao.deleteAudioCrossRef(
            PlaylistAudioCrossRef(
                idPlaylist = playlistId,
                idAudio = audioId,
                ownerId = userDao.getUser()!!.idUser,
                order = playlistDao.getPlaylistAudiosById(playlistId).firstOrNull { it.idAudio == audioId }?.order ?: -1
            )
        )
    }
}
