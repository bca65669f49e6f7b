/*
 * Sends a new audio order for a playlist to the server, then fetches that playlist back through a
 * second PlaylistApi and rebuilds the local copy from the response. The stored order therefore
 * comes from the server's track list, not from the input list. Each rebuilt audio keeps the
 * userProgress already stored for it.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.DownloadImageUseCase
import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.io.data.api.PlaylistApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.model.PlaylistAudiosRequest
import br.com.bravenia.io.data.database.dao.AudioDao
import br.com.bravenia.io.data.database.dao.PlaylistDao
import br.com.bravenia.io.data.database.model.Audio
import br.com.bravenia.io.data.database.model.Playlist
import br.com.bravenia.io.data.database.model.PlaylistAudioCrossRef

class ReorderPlaylistUseCaseImpl constructor(
    private val playlistApi: PlaylistApi,
    private val newPlaylistApi: PlaylistApi,
    private val playlistDao: PlaylistDao,
    private val audioDao: AudioDao,
    private val downloadImageUseCase: DownloadImageUseCase,
    private val systemApi: SystemApi
): ReorderPlaylistUseCase {
    override suspend fun execute(playlistId: Long, audios: List<Audio>) {
        // Returns before any network or database work when canAccessApi yields false.
        if(!canAccessApi(systemApi, true)) return
        // Only ids are sent, in the same order as the given audios.
        val list = audios.map { it.idAudio }
        http {
            playlistApi.updatePlaylistAudios(PlaylistAudiosRequest(list), playlistId)
        }

        // Fetched after the update so the local rebuild reflects what the server now holds.
        val newPlaylist = http {
            newPlaylistApi.getPlaylist(playlistId)
        }

        // On a null response the local data stays as it was, even though the new order was already
        // sent.
        if(newPlaylist != null){
            // Runs before the cross references are re-inserted, so tracks missing from the
            // response are not left linked to the playlist.
            playlistDao.deletePlaylistAudiosById(newPlaylist.id)

            newPlaylist.icon?.image?.let { downloadImageUseCase.execute(it) }

            val playlist = Playlist(
                newPlaylist.id,
                newPlaylist.title,
                newPlaylist.owner,
                newPlaylist.owner_name,
                newPlaylist.color.hex_value,
                newPlaylist.color.id,
                newPlaylist.icon?.image,
                newPlaylist.icon?.id,
                newPlaylist.public,
                newPlaylist.created,
                newPlaylist.modified,
                newPlaylist.isFree
            )
            playlistDao.persistPlaylist(playlist)
            var index = 0
            // index is post-incremented, so three tracks get orders 0, 1 and 2 in response order.
            newPlaylist.tracks.forEach {
                val audio = Audio(
                    it.id,
                    it.title,
                    it.created,
                    it.modified,
                    it.duration,
                    it.subtitle,
                    it.audio_file,
                    it.featured_order,
                    it.user_played,
                    it.module_id,
                    audioDao.getAudio(it.id)?.userProgress ?: 0L
                )
                audioDao.persistAudio(audio)
                val crossRefPlaylist = PlaylistAudioCrossRef(
                    idPlaylist = newPlaylist.id,
                    idAudio = it.id,
                    ownerId = newPlaylist.owner,
                    order = index++
                )
                playlistDao.insertAudioCrossRef(crossRefPlaylist)
            }

        }
    }
}
