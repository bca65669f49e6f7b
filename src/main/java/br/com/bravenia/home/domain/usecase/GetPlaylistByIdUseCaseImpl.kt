/*
 * Serves one playlist as a flow. It first emits the copy stored in the database, then, when the
 * API is reachable, fetches the remote playlist, writes it into the database and emits a fresh
 * read. The database is the only state shared between the two emissions, so the second emission
 * shows the writes only because they finish before it is read. Each emission is the playlist row
 * with its audios filled in by looking up each linked audio id.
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
import br.com.bravenia.io.data.database.model.Audio
import br.com.bravenia.io.data.database.model.Playlist
import br.com.bravenia.io.data.database.model.PlaylistAudioCrossRef
import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetPlaylistByIdUseCaseImpl(
    private val playlistApi: PlaylistApi,
    private val playlistDao: PlaylistDao,
    private val audioDao: AudioDao,
    private val downloadImageUseCase: DownloadImageUseCase,
    private val systemApi: SystemApi
) : GetPlaylistByIdUseCase {

    /**
     * Builds a cold flow, so nothing is read or fetched until it is collected. Each collection
     * emits up to two values, and either can be null when no playlist row exists for the id.
     */
    override suspend fun execute(id: Long): Flow<PlaylistWithDependencies?> {

        return flow {
            val playlistOnDatabase = playlistDao.getPlaylist(id)
            val playlistAudios = playlistDao.getPlaylistAudiosById(id)
            // Null when the playlist is not stored. The audios are resolved one link at a time and
            // missing audios are dropped, so three links with one missing audio give two entries.
            // A null link list gives an empty list.
            val playlistWithAudios = playlistOnDatabase?.copy(
                audios = playlistAudios?.run {
                    mapNotNull {
                        audioDao.getAudioWithDependencies(
                            it.idAudio
                        )
                    }
                } ?: listOf()
            )

            // The cached value goes out before any network work, so a collector gets data even
            // when offline or on a slow connection.
            emit(playlistWithAudios)

            // When this check fails, the flow ends after the cached emission.
            if(systemApi.canAccessApi()) {
                notThrowException {
                    val response = http {
                        playlistApi.getPlaylist(id)
                    }

                    // A null response skips all writes, but the re-read and second emission below
                    // still run.
                    response?.run {
                        // Removes the old links before new ones are inserted, so tracks dropped on
                        // the server do not stay attached. The response id is used here, not the
                        // argument.
                        playlistDao.deletePlaylistAudiosById(this.id)

                        // The image is downloaded only when both the icon and its image URL are
                        // non-null.
                        this.icon?.let { icon ->
                            icon.image?.let { url ->
                                downloadImageUseCase.execute(url)
                            }
                        }

                        val playlist = Playlist(
                            idPlaylist = this.id,
                            title = this.title,
                            ownerId = this.owner,
                            ownerName = this.owner_name,
                            color = this.color.hex_value,
                            colorId = this.color.id,
                            icon = this.icon?.image,
                            iconId = this.icon?.id,
                            isPublic = this.public,
                            createdIn = this.created,
                            modifiedIn = this.modified,
                            free = this.isFree
                        )

                        // The playlist row is written before its tracks and links. Each audio
                        // below keeps any userProgress already stored, or 0 for a new audio, so a
                        // refresh does not reset listening progress.
                        playlistDao.persistPlaylist(playlist)

                        // Each track is stored before its link to the playlist, keeping the track order as position
                        this.tracks.forEachIndexed { index, playlistTrack ->
                            audioDao.persistAudio(
                                Audio(
                                    idAudio = playlistTrack.id,
                                    title = playlistTrack.title,
                                    audioFile = playlistTrack.audio_file,
                                    createdIn = playlistTrack.created,
                                    modifiedIn = playlistTrack.modified,
                                    idModuleAudio = playlistTrack.module_id,
                                    subtitle = playlistTrack.subtitle,
                                    order = playlistTrack.featured_order,
                                    played = playlistTrack.user_played,
                                    audioDuration = playlistTrack.duration,
                                    userProgress = audioDao.getAudio(playlistTrack.id)?.userProgress ?: 0L
                                )
                            )

                            // The index starts at 0, so the first track is stored with order 0.
                            playlistDao.insertAudioCrossRef(
                                PlaylistAudioCrossRef(
                                    idPlaylist = this.id,
                                    idAudio = playlistTrack.id,
                                    ownerId = this.owner,
                                    order = index
                                )
                            )
                        }
                    }

                    // Repeats the first read so the emitted value reflects the rows just written.
                    val playlistOnDatabase2 = playlistDao.getPlaylist(id)
                    val playlistAudios2 = playlistDao.getPlaylistAudiosById(id)
                    val playlistWithAudios2 = playlistOnDatabase2?.copy(
                        audios = playlistAudios2?.run {
                            mapNotNull {
                                audioDao.getAudioWithDependencies(
                                    it.idAudio
                                )
                            }
                        } ?: listOf()
                    )

                    // Runs whether or not the response was null, so a collector can get the same
                    // cached value twice.
                    emit(playlistWithAudios2)
                }
            }
        }
    }
}
