package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.dao.AudioDao
import br.com.bravenia.io.data.database.model.query.AudioWithDependencies

class GetAudioDbUseCaseImpl(
    private val audioDao: AudioDao
) : GetAudioUseCaseDb {
    /**
     * Null when no audio with this id is stored.
     */
    override suspend fun execute(audioId: Long): AudioWithDependencies? =
        audioDao.getAudioWithDependencies(id = audioId)
}
