/*
 * Loads a playlist with its audios for playback, preferring a fresh copy from the playlist API and
 * falling back to the local database. Local rows are read first, and they are returned directly
 * when the playlist is marked as downloaded or the first API check fails. Otherwise the remote
 * playlist replaces the stored playlist, its tracks and their ordered links. Everything is then
 * read back through the DAOs, so both paths return the same database-built shape.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.DownloadImageUseCase
import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.io.data.api.PlaylistApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.database.dao.AudioDao
import br.com.bravenia.io.data.database.dao.PlaylistDao
import br.com.bravenia.io.data.database.model.Audio
import br.com.bravenia.io.data.database.model.Playlist
import br.com.bravenia.io.data.database.model.PlaylistAudioCrossRef
import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies
import kotlin.coroutines.cancellation.CancellationException

class GetPlaylistForPlayerUseCaseImpl(
    private val playlistApi: PlaylistApi,
    private val playlistDao: PlaylistDao,
    private val audioDao: AudioDao,
    private val downloadImageUseCase: DownloadImageUseCase,
    private val systemApi: SystemApi
) : GetPlaylistForPlayerUseCase {
    override suspend fun execute(id: Long): PlaylistWithDependencies? {
        val playlist = playlistDao.getPlaylist(id)
        val playlistAudios = playlistDao.getPlaylistAudiosById(id)
        // A null playlist or a null playlist state counts as not downloaded, so it takes the API
        // path whenever the API check passes.
        val isCanDownloadForPlay = playlist?.playlistState?.download == true

        return if (!isCanDownloadForPlay && canAccessApi(systemApi)) {
            // If this second check fails, the result is null even when a local copy exists.
            if (!canAccessApi(systemApi, true))
                return null

            try {
                // If the response or its id is null, nothing is written, but the reread below
                // still returns whatever the database holds. Deleting the old audio links before
                // inserting new ones means tracks dropped remotely no longer belong to the
                // playlist.
                http { playlistApi.getPlaylist(id) }.also { playlistResponse ->
                    playlistDao.deletePlaylistAudiosById(playlistResponse?.id ?: return@also)

                    // Extracting icon
                    playlistResponse.icon?.image?.also { image ->
                        downloadImageUseCase.execute(image)
                    }

                    // Extracting Playlist
                    playlistDao.persistPlaylist(
                        Playlist(
                            idPlaylist = playlistResponse.id,
                            title = playlistResponse.title,
                            ownerId = playlistResponse.owner,
                            ownerName = playlistResponse.owner_name,
                            color = playlistResponse.color.hex_value,
                            colorId = playlistResponse.color.id,
                            icon = playlistResponse.icon?.image,
                            iconId = playlistResponse.icon?.id,
                            isPublic = playlistResponse.public,
                            createdIn = playlistResponse.created,
                            modifiedIn = playlistResponse.modified,
                            free = playlistResponse.isFree
                        )
                    )

                    // Each track's position in the response becomes its link order, so tracks [A,
                    // B, C] get order 0, 1 and 2. userProgress is copied from the stored audio, so
                    // an audio saved at 120 keeps 120 while a track not yet stored starts at 0.
                    playlistResponse.tracks.forEachIndexed { index, track ->
                        // Extracting Audios
                        audioDao.persistAudio(
                            Audio(
                                idAudio = track.id,
                                title = track.title,
                                createdIn = track.created,
                                modifiedIn = track.modified,
                                audioDuration = track.duration,
                                subtitle = track.subtitle,
                                audioFile = track.audio_file,
                                order = track.featured_order,
                                played = track.user_played,
                                idModuleAudio = track.module_id,
                                userProgress = audioDao.getAudio(track.id)?.userProgress ?: 0L
                            )
                        )

                        // Extracting relation Audios <-> Playlists
                        playlistDao.insertAudioCrossRef(
                            PlaylistAudioCrossRef(
                                idPlaylist = playlistResponse.id,
                                idAudio = track.id,
                                ownerId = playlistResponse.owner,
                                order = index
                            )
                        )
                    }
                }

                // The playlist and links are read again because the rows read at the start predate
                // the replacement above.
                val updatedPlaylist = playlistDao.getPlaylist(id)
                val updatedAudios = playlistDao.getPlaylistAudiosById(id)
                updatedPlaylist?.copy(
                    audios = updatedAudios?.mapNotNull {
                        audioDao.getAudioWithDependencies(it.idAudio)
                    } ?: emptyList()
                )
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the catch-all below does not swallow coroutine
                // cancellation.
                throw e
            } catch (e: Exception) {
                // Any other failure while fetching or persisting returns null rather than the
                // local copy.
                null
            }
        } else {
            // Uses the rows read before any network work; a missing playlist gives null.
            playlist?.copy(
                audios = playlistAudios?.mapNotNull {
                    audioDao.getAudioWithDependencies(it.idAudio)
                } ?: emptyList()
            )
        }
    }
}
