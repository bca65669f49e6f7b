/*
 * Removes an audio's file from disk and its audio-file row, then reloads the audio with its
 * dependencies.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.dao.AudioDao
import br.com.bravenia.io.data.database.model.query.AudioWithDependencies
import java.io.File

internal class DeleteAudioFileUseCaseImpl(
    private val audioDao: AudioDao,
) : DeleteAudioFileUseCase {
    override suspend fun execute(audioId: Long): AudioWithDependencies? {
        audioDao.getAudioFile(audioId)?.let { audioFile ->
            audioFile.filePath?.let { path ->
                File(path).let { file ->
                    if (file.exists()) file.delete()
                }
            }
            audioDao.deleteAudioFile(audioFile)
        }
        // Runs whether or not an audio-file row was found, so the caller always gets a fresh
        // reload.
        return audioDao.getAudioWithDependencies(audioId)
    }
}
