package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.dao.AudioDao

internal class GetSubtitleUseCaseImpl(
    private val audioDao: AudioDao,
) : GetSubtitleUseCase {

    /**
     * Returns the stored subtitle as is, with no fallback text; throws when the audio or its
     * subtitle is not stored.
     */
    override suspend fun execute(trackId: Long): String = audioDao
        .getAudio(
            id = trackId,
        )!!.subtitle!!
}
