/*
 * Reads a stored Audio by id and asserts with !! that the DAO found one.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.dao.AudioDao
import br.com.bravenia.io.data.database.model.Audio

class GetAudioFlatDbUseCaseImpl(
    private val audioDao: AudioDao
) : GetAudioFlatUseCaseDb {
    /**
     * Throws NullPointerException when no row matches audioId.
     */
    override suspend fun execute(audioId: Long): Audio =
        audioDao.getAudio(id = audioId)!!
}
