/*
 * Updates a playlist on the server, copies the server's reply into the local database, and returns
 * the current user's playlists as read from that database. When the API cannot be reached or the
 * call yields no playlist, nothing is written and the stored playlists come back unchanged. On
 * success the icon image is downloaded, the playlist row is saved, and each track is stored as an
 * audio row plus a cross-reference that links it to the playlist.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.DownloadImageUseCase
import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.io.data.api.PlaylistApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.model.PlaylistRequest
import br.com.bravenia.io.data.database.dao.AudioDao
import br.com.bravenia.io.data.database.dao.PlaylistDao
import br.com.bravenia.io.data.database.dao.UserDao
import br.com.bravenia.io.data.database.model.Audio
import br.com.bravenia.io.data.database.model.Playlist
import br.com.bravenia.io.data.database.model.PlaylistAudioCrossRef
import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies

internal class UpdatePlaylistUseCaseImpl(
    private val playlistApi: PlaylistApi,
    private val playlistDao: PlaylistDao,
    private val userDao: UserDao,
    private val audioDao: AudioDao,
    private val downloadImageUseCase: DownloadImageUseCase,
    private val systemApi: SystemApi
) : UpdatePlaylistUseCase {

    override suspend fun execute(
        id: Long,
        title: String,
        colorId: Long,
        isPublic: Boolean,
        iconId: Long?
    ): List<PlaylistWithDependencies> {
        // The local read at the end runs whether or not this branch runs, so callers still get
        // stored data when offline.
        if (systemApi.canAccessApi(true)) {
            val playlist = http {
                playlistApi.updatePlaylist(
                    PlaylistRequest(
                        title,
                        colorId,
                        iconId,
                        isPublic
                    ),
                    id
                )
            }
            if (playlist != null) {

                playlist.icon?.image?.run {
                    downloadImageUseCase.execute(this)
                }

                val dbPlaylist = Playlist(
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

                playlistDao.persistPlaylist(dbPlaylist)

                // The user's progress is read from any existing audio row before that row is
                // overwritten, so local listening progress survives the refresh; a track not
                // stored yet starts at 0.
                playlist.tracks.forEachIndexed { index, module ->

                    audioDao.persistAudio(
                        Audio(
                            idAudio = module.id,
                            title = module.title,
                            createdIn = module.created,
                            modifiedIn = module.modified,
                            audioDuration = module.duration,
                            subtitle = module.subtitle,
                            audioFile = module.audio_file,
                            order = module.featured_order,
                            played = module.user_played,
                            idModuleAudio = module.module_id,
                            userProgress = audioDao.getAudio(module.id)?.userProgress ?: 0L
                        )
                    )

                    // The forEachIndexed index becomes the link order, so tracks keep the sequence
                    // the server returned: the first track gets order 0 and the third gets 2.
                    playlistDao.insertAudioCrossRef(
                        PlaylistAudioCrossRef(
                            idPlaylist = playlist.id,
                            idAudio = module.id,
                            ownerId = playlist.owner,
                            order = index
                        )
                    )
                }
            }
        }
        // Both the stored user and its playlist list are forced non-null with !!, so a missing
        // user or a null result throws here, even after a successful update.
        return userDao.getUser()!!.run {
            playlistDao.getPlaylists(idUser)!!
        }
    }
}
