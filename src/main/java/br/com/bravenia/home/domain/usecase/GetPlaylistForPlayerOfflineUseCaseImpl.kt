package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.dao.AudioDao
import br.com.bravenia.io.data.database.dao.PlaylistDao
import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies

internal class GetPlaylistForPlayerOfflineUseCaseImpl(
    private val playlistDao: PlaylistDao,
    private val audioDao: AudioDao,
) : GetPlaylistForPlayerOfflineUseCase {

    override suspend fun execute(id: Long): PlaylistWithDependencies? {
        val playlist = playlistDao.getPlaylist(id)
        // The audio references are loaded even when the playlist itself is missing
        val crossRefs = playlistDao.getPlaylistAudiosById(id)
        // Null only when no playlist has this id; a null reference list gives the playlist with an
        // empty audio list.
        return playlist?.run {
            crossRefs?.mapNotNull {
                // One lookup per reference, so audios follow the reference order; an audio not stored is left out.
                audioDao.getAudioWithDependencies(it.idAudio)
            }?.let { audios ->
                copy(audios = audios)
            } ?: copy(audios = emptyList())
        }
    }
}
