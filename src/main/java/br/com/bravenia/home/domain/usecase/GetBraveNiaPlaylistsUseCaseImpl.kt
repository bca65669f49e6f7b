/*
 * Reads the stored playlists of a fixed owner and emits them when any exist. When the API may be
 * reached, it replaces them with the server's copy and emits the reloaded list. Each server
 * playlist is saved as a Playlist row, each of its tracks as an Audio row, and each link between
 * the two as a PlaylistAudioCrossRef row that keeps the track's position. Icon URLs are collected
 * while saving and downloaded only after the fresh list is emitted.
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

internal class GetBraveNiaPlaylistsUseCaseImpl(
    private val playlistApi: PlaylistApi,
    private val playlistDao: PlaylistDao,
    private val audioDao: AudioDao,
    private val downloadImageUseCase: DownloadImageUseCase,
    private val systemApi: SystemApi
): GetBraveNiaPlaylistsUseCase {

    /**
     * Every read and delete below is filtered by this owner id, so playlists of other owners are
     * left untouched.
     */
    private val braveNiaOwnerId = 64L

    override suspend fun execute(): Flow<List<PlaylistWithDependencies>?> {
        return flow {

            var playlists = playlistDao.getPlaylistsOrdered(braveNiaOwnerId)
            // Null and an empty list both count as empty: nothing cached is emitted, and the flag
            // is passed on to the access check and the error wrapper.
            val dbEmpty = playlists.isNullOrEmpty()
            if (playlists != null && !dbEmpty) {
                emit(playlists)
            }

            if (systemApi.canAccessApi(dbEmpty)) {
                notThrowException(dbEmpty) {
                    val urls = mutableListOf<String>()

                    // If this call yields null, no rows are deleted or written, yet the list is
                    // still reread and emitted below.
                    http { playlistApi.getPlaylistsBraveNia() }?.let { playlistsList ->

                        playlistDao.deletePlaylistAudios(braveNiaOwnerId)
                        playlistDao.deletePlaylists(braveNiaOwnerId)

                        // The list index becomes the stored order, so the third playlist returned
                        // is saved with order 2.
                        playlistsList.forEachIndexed { index, playlist ->
                            // Obtém url da imagem para realizar download
                            playlist.icon?.image?.let { imageUrl -> urls.add(imageUrl) }

                            // Salva playlists
                            playlistDao.persistPlaylist(
                                Playlist(
                                    idPlaylist = playlist.id,
                                    title = playlist.title,
                                    ownerId = playlist.owner,
                                    ownerName = playlist.owner_name,
                                    color = playlist.color.hex_value,
                                    colorId = playlist.color.id,
                                    icon = playlist.icon?.image,
                                    iconId = playlist.icon?.id,
                                    isPublic = playlist.public,
                                    createdIn = playlist.created,
                                    modifiedIn = playlist.modified,
                                    free = playlist.isFree,
                                    order = index,
                                )
                            )

                            // Here i is the track's position inside this playlist and goes on the
                            // link row, while the Audio row's own order comes from featured_order.
                            // The existing userProgress is read before the row is overwritten, so
                            // local progress survives a refresh and new tracks start at 0.
                            playlist.tracks.forEachIndexed { i, track ->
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
                                        userProgress = audioDao.getAudio(track.id)?.userProgress ?: 0L,
                                    )
                                )

                                playlistDao.insertAudioCrossRef(
                                    PlaylistAudioCrossRef(
                                        idPlaylist = playlist.id,
                                        idAudio = track.id,
                                        ownerId = playlist.owner,
                                        order = i,
                                    )
                                )
                            }
                        }
                    }
                    // This runs whether or not the server returned data, so collectors always get
                    // the current database state.
                    playlists = playlistDao.getPlaylistsOrdered(braveNiaOwnerId)
                    emit(playlists)

                    // Images are fetched after the emission, so collectors receive the new list
                    // without waiting for downloads.
                    urls.forEach { downloadImageUseCase.execute(it) }
                }
            }
        }
    }
}
