/*
 * Marks an audio played. If canAccessApi allows, it reports the play to the server through
 * audioApi, all within notThrowException. Only when fromUser is true does it also set progress to
 * the full audioDuration for the audio's module and course. The played = true copy is persisted
 * locally on every call, regardless of connectivity.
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

internal class MarkAudioPlayedUseCaseImpl(
    private val audioApi: AudioApi,
    private val audioDao: AudioDao,
    private val moduleDao: ModuleDao,
    private val systemApi: SystemApi,
    private val updateAudioProgressUseCase: UpdateAudioProgressUseCase
) : MarkAudioPlayedUseCase {
    override suspend fun execute(audio: Audio, fromUser: Boolean) {
        if (systemApi.canAccessApi()) {
            notThrowException {
                http { audioApi.setAudioPlayed(audio.idAudio) }

                // With fromUser = false, only the server flag and the local row change, and
                // progress stays as it was.
                if (fromUser) {
                    val relations = moduleDao.getModule(audio.idModuleAudio)!!
                    updateAudioProgressUseCase.execute(
                        audio.idAudio,
                        audio.idModuleAudio,
                        relations.module.idCourseModule,
                        audio.audioDuration
                    )
                }
            }
        }
        audioDao.persistAudio(
            audio.copy(
                played = true
            )
        )
    }
}
