/*
 * Fetches one audio from the remote API and turns it into the database Audio entity. It returns
 * null when the API access check fails or when the http wrapper gives back null. Otherwise it
 * returns an Audio built from the response fields.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.io.data.api.AudioApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.database.model.Audio

class GetAudioUseCaseImpl(
    val audioApi: AudioApi,
    private val systemApi: SystemApi
) : GetAudioUseCase {
    override suspend fun execute(audioId: Long): Audio? {
        // Unlike the advertisements use case, this call leaves canAccessApi's argument at its
        // default.
        if (!systemApi.canAccessApi()) return null

        // Maps the API model to the database Audio entity, keeping only the nested module's id as
        // idModuleAudio.
        return http { audioApi.getAudio(audioId) }?.let {
            // Several fields are renamed on the way: created becomes createdIn, modified becomes
            // modifiedIn, duration becomes audioDuration, audio_file becomes audioFile,
            // featured_order becomes order, and user_played becomes played.
            Audio(
                idAudio = it.id,
                title = it.title,
                createdIn = it.created,
                modifiedIn = it.modified,
                audioDuration = it.duration,
                subtitle = it.subtitle,
                audioFile = it.audio_file,
                order = it.featured_order,
                played = it.user_played,
                idModuleAudio = it.module.id
            )
        }
    }
}
