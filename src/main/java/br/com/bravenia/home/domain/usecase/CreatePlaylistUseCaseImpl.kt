/*
 * Creates a playlist on the server and mirrors the result into the local database. After the
 * access check, the request goes through http. A returned playlist is saved as an entity, and each
 * of its tracks is saved as an audio row and linked by a cross-reference ordered by position.
 * Whether or not anything was created, the current user's stored playlists are read back and
 * returned.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.io.data.api.PlaylistApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.model.Playlist
import br.com.bravenia.io.data.api.model.PlaylistRequest
import br.com.bravenia.io.data.database.dao.AudioDao
import br.com.bravenia.io.data.database.dao.PlaylistDao
import br.com.bravenia.io.data.database.dao.UserDao
import br.com.bravenia.io.data.database.model.Audio as AudioEntity
import br.com.bravenia.io.data.database.model.Playlist as PlaylistEntity
import br.com.bravenia.io.data.database.model.PlaylistAudioCrossRef
import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies

class CreatePlaylistUseCaseImpl(
    private val playlistApi: PlaylistApi,
    private val playlistDao: PlaylistDao,
    private val userDao: UserDao,
    private val audioDao: AudioDao,
    private val systemApi: SystemApi
) : CreatePlaylistUseCase {

    override suspend fun execute(
        title: String,
        colorId: Long,
        public: Boolean,
        iconId: Long?,
    ): List<PlaylistWithDependencies> {

        // When the server answers non-2xx, nothing is created and the stored playlists are still
        // returned; a failed access check throws.
        if (systemApi.canAccessApi(true)) {
            val playlist: Playlist? = http {
                playlistApi.createPlaylist(
                    PlaylistRequest(
                        title = title,
                        color = colorId,
                        icon = iconId,
                        public = public
                    )
                )
            }

            if (playlist != null) {
                // Color is stored both as its hex value and as its id, and both icon fields stay
                // null when the playlist has no icon.
                playlistDao.persistPlaylist(
                    PlaylistEntity(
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
                        free = playlist.isFree
                    )
                )

                // Each audio row is rebuilt from server data, but userProgress is first read from
                // any existing row for that track, so local progress is kept; a track not yet
                // stored starts at 0.
                playlist.tracks.forEachIndexed { index, track ->
                    audioDao.persistAudio(
                        AudioEntity(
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

                    // The link's order is the track's position in the server list (first track 0,
                    // second 1), independent of featured_order.
                    playlistDao.insertAudioCrossRef(
                        PlaylistAudioCrossRef(
                            idPlaylist = playlist.id,
                            idAudio = track.id,
                            ownerId = playlist.owner,
                            order = index
                        )
                    )
                }
            }
        }

        // Both lookups are force-unwrapped, so a missing stored user or a null playlist result
        // throws NullPointerException here.
        return playlistDao.getPlaylists(userDao.getUser()!!.idUser)!!
    }
}
