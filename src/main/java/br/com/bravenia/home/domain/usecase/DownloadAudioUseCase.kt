/*
 * Contract for downloading an audio, exposing its record with dependencies as a Flow.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.query.AudioWithDependencies
import java.util.Date
import kotlinx.coroutines.flow.Flow

interface DownloadAudioUseCase {
    suspend fun execute(idAudio: Long, modifiedIn: Date, audioDuration: Long): Flow<AudioWithDependencies>
}
