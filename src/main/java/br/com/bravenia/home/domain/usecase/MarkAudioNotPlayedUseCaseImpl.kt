/*
 * Clears an audio's played flag. When systemApi.canAccessApi() allows, it tells the server through
 * audioApi and resets the stored progress to 0L for the audio's module and course, all inside
 * notThrowException. The played = false copy is then persisted locally on every call, whether or
 * not the remote steps ran.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.core.domain.usecase.notThrowException
import br.com.bravenia.io.data.api.AudioApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.database.dao.AudioDao
import br.com.bravenia.io.data.database.dao.ModuleDao
import br.com.bravenia.io.data.database.model.Audio

internal class MarkAudioNotPlayedUseCaseImpl(
    private val audioApi: AudioApi,
    private val audioDao: AudioDao,
    private val moduleDao: ModuleDao,
    private val systemApi: SystemApi,
    private val updateAudioProgressUseCase: UpdateAudioProgressUseCase
) : MarkAudioNotPlayedUseCase {
    override suspend fun execute(audio: Audio) {
        if (systemApi.canAccessApi()) {
            notThrowException {
                http { audioApi.setAudioNotPlayed(audio.idAudio) }
                // The !! turns a missing module into a NullPointerException before progress is
                // reset; the course id is read from relations.module.
                val relations = moduleDao.getModule(audio.idModuleAudio)!!
                updateAudioProgressUseCase.execute(
                    audio.idAudio,
                    audio.idModuleAudio,
                    relations.module.idCourseModule,
                    0L
                )
            }
        }

        audioDao.persistAudio(
            audio.copy(
                played = false
            )
        )
    }
}
