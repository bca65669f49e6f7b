/*
 * Fetches the user's last played audios from the remote API and pairs each one with its locally
 * stored audio file. The result is null when API access is denied or the HTTP call yields nothing.
 * Otherwise each track becomes an Audio entity, and at most five entries are returned.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.io.data.api.AudioApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.database.dao.AudioDao
import br.com.bravenia.io.data.database.model.Audio
import br.com.bravenia.io.data.database.model.query.AudioWithDependencies

class GetLastPlayedAudiosUseCaseImpl(
    val audioApi: AudioApi,
    private val audioDao: AudioDao,
    private val systemApi: SystemApi
) : GetLastPlayedAudiosUseCase {

    override suspend fun execute(): List<AudioWithDependencies>? {
        // Returns before any network request when the access check fails.
        if (!systemApi.canAccessApi()) {
            return null
        }

        // A null result from the http wrapper ends the call with null rather than an empty list.
        val apiResult =
            http { audioApi.getLastPlayedAudios() } ?: return null
        val list: MutableList<AudioWithDependencies> = mutableListOf()
        // Every track is converted and looked up in the DAO before the cut to five, so 8 tracks
        // mean 8 lookups and a 5-item list.
        apiResult.map {
            val dbAudio =
                Audio(
                    it.track.id,
                    it.track.title,
                    it.track.created,
                    it.track.modified,
                    it.track.duration,
                    it.track.subtitle,
                    it.track.audio_file,
                    it.track.featured_order,
                    it.track.user_played,
                    it.track.module.id
                )
            list.add(
                AudioWithDependencies(
                    dbAudio,
                    audioFile = audioDao.getAudioFile(it.track.id)
                )
            )
        }
        // Keep at most five audios
        return list.subList(0, if (apiResult.size < 5) apiResult.size else 5)

    }
}
