/*
 * Serves the signed-in user's playlists as a flow: first from the local database, then refreshed
 * from the API. A cached list is emitted only when it is non-empty. A null or empty cache marks a
 * reload as needed, and that flag is passed to canAccessApi and notThrowException. After the
 * request, the user's playlists and audio links are rebuilt from any response. The database is
 * then read again and emitted, and the collected icon images are downloaded last.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.DownloadImageUseCase
import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.core.domain.usecase.notThrowException
import br.com.bravenia.io.data.api.PlaylistApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.database.dao.AudioDao
import br.com.bravenia.io.data.database.dao.PlaylistDao
import br.com.bravenia.io.data.database.dao.UserDao
import br.com.bravenia.io.data.database.model.Audio
import br.com.bravenia.io.data.database.model.Playlist
import br.com.bravenia.io.data.database.model.PlaylistAudioCrossRef
import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetUserPlaylistsUseCaseImpl(
    val playlistApi: PlaylistApi,
    val playlistDao: PlaylistDao,
    val audioDao: AudioDao,
    private val userDao: UserDao,
    val downloadImageUseCase: DownloadImageUseCase,
    private val systemApi: SystemApi
) : GetUserPlaylistsUseCase {
    override suspend fun execute(): Flow<List<PlaylistWithDependencies?>?> = flow {
        // The `!!` means a stored user is required, and the cold flow fails on collection when
        // there is none.
        val user = userDao.getUser()!!
        val playlists = playlistDao.getPlaylists(user.idUser)
        // When the cache is empty, nothing is emitted here, so the refreshed read is the first
        // value collectors get.
        val needReload: Boolean = playlists == null || playlists.isEmpty()
        if (!needReload) {
            emit(playlists)
        }
        if (canAccessApi(systemApi, needReload)) {
            notThrowException(needReload) {
                val urls = arrayListOf<String>()
                val response = http { playlistApi.getPlaylists() }
                // A null response skips the rebuild and leaves the cached rows in place, yet the
                // read at the end still emits them.
                response?.let { list ->
                    playlistDao.deletePlaylistAudios(user.idUser)
                    playlistDao.deletePlaylists(user.idUser)
                    list.forEach {
                        (it.icon?.image)?.let { url -> urls.add(url) }
                        // Each track is later stored with the userProgress of any existing audio
                        // row with the same id, or 0 when there is none, so a refresh keeps
                        // listening progress.
                        playlistDao.persistPlaylist(
                            Playlist(
                                idPlaylist = it.id,
                                title = it.title,
                                ownerId = it.owner,
                                ownerName = it.owner_name,
                                color = it.color.hex_value,
                                colorId = it.color.id,
                                icon = it.icon?.image,
                                iconId = it.icon?.id,
                                isPublic = it.public,
                                createdIn = it.created,
                                modifiedIn = it.modified,
                                free = it.isFree
                            )
                        )
                        // The position in the response becomes order, so the first track
                        // stores 0 and the order is kept.
                        it.tracks.forEachIndexed { index, audio ->
                            audioDao.persistAudio(Audio(
                                idAudio = audio.id,
                                title = audio.title,
                                createdIn = audio.created,
                                modifiedIn = audio.modified,
                                audioDuration = audio.duration,
                                subtitle = audio.subtitle,
                                audioFile = audio.audio_file,
                                order = audio.featured_order,
                                played = audio.user_played,
                                idModuleAudio = audio.module_id,
                                userProgress = audioDao.getAudio(audio.id)?.userProgress ?: 0L
                            ))

                            // The link's order comes from the loop index, while the audio row's
                            // own order comes from featured_order.
                            playlistDao.insertAudioCrossRef(
                                PlaylistAudioCrossRef(
                                    idPlaylist = it.id,
                                    idAudio = audio.id,
                                    ownerId = it.owner,
                                    order = index
                                )
                            )
                        }
                    }
                }
                // This read runs even when the response was null, so collectors still get the
                // current rows.
                emit(playlistDao.getPlaylists(user.idUser))
                // Downloads run one after another inside the notThrowException block, after the
                // last emit.
                urls.forEach { downloadImageUseCase.execute(imageUrl = it) }
            }
        }
    }
}
