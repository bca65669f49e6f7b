/*
 * Appends an audio to a playlist remotely and locally. It does nothing when canAccessApi(true)
 * fails or the playlist is not stored locally. Otherwise it sends PlaylistApi the full id list,
 * meaning the stored audios plus the new one, and then stores a cross-ref row owned by the local
 * user.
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

internal class AddAudioToPlaylistUseCaseImpl(
    private val playlistApi: PlaylistApi,
    private val playlistDao: PlaylistDao,
    private val userDao: UserDao,
    private val systemApi: SystemApi,
) : AddAudioToPlaylistUseCase {

    override suspend fun execute(playlistId: Long, audioId: Long) {
        if (!systemApi.canAccessApi(true) || playlistDao.getPlaylist(playlistId) == null) {
            return
        }
        val audios = mutableListOf<Long>()
        // A playlist with no stored audio links starts from an empty list, so the new audio gets
        // order 1.
        audios.addAll(this.playlistDao.getPlaylistAudiosById(playlistId)?.map { it.idAudio } ?: listOf())
        audios.add(audioId)
        http { this.playlistApi.updatePlaylistAudios(playlist = PlaylistAudiosRequest(audios), id = playlistId) }
        val user = userDao.getUser()
        // The order is the list size after the append, so with 3 stored audios the new one gets
        // order 4. getUser() must return a user, or the !! throws.
        this.playlistDao.insertAudioCrossRef(
            PlaylistAudioCrossRef(
                idPlaylist = playlistId,
                idAudio = audioId,
                ownerId = user!!.idUser,
                order = audios.size
            )
        )
    }
}
