/*
 * Saves a playlist's download flag as a PlaylistState, then rebuilds the playlist with its audios
 * from local storage. The state is written before any lookup, so it is stored even when the
 * playlist is missing.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.dao.AudioDao
import br.com.bravenia.io.data.database.dao.PlaylistDao
import br.com.bravenia.io.data.database.model.PlaylistState
import br.com.bravenia.io.data.database.model.query.AudioWithDependencies
import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies

internal class ChangePlaylistStateUseCaseImpl(
    private val playlistDao: PlaylistDao,
    private val audioDao: AudioDao,
) : ChangePlaylistStateUseCase {

    override suspend fun execute(playlistId: Long, download: Boolean): PlaylistWithDependencies? {
        playlistDao.persistPlaylistState(
            PlaylistState(
                download = download,
                idPlaylist = playlistId,
            ),
        )
        val playlist = playlistDao.getPlaylist(playlistId)
        val playlistAudios = playlistDao.getPlaylistAudiosById(playlistId)
        // The result is null when the playlist is absent. With no audio link list it is a copy
        // with empty audios. Otherwise it is a copy holding the linked audios loaded through
        // AudioDao.
        return when {
            playlist == null -> null
            playlistAudios == null -> playlist.copy(audios = listOf())
            else -> {
                val audios = mutableListOf<AudioWithDependencies>()
                // Audios are loaded one at a time in playlistAudios order and replace the
                // playlist's audios in the copy; an audio not stored is left out.
                playlistAudios.forEach {
                    audioDao.getAudioWithDependencies(it.idAudio)?.let { audio -> audios.add(audio) }
                }
                playlist.copy(audios = audios)
            }
        }
    }
}
