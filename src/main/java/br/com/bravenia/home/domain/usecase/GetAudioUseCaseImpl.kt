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
        // Uses the default argument of canAccessApi, whereas the advertisements use case passes
        // false.
        if (!systemApi.canAccessApi()) return null

        // Maps the API model to the database Audio entity, keeping only the nested module's id as
        // moduleId.
        return http { audioApi.getAudio(audioId) }?.let {
            Audio(
                id = it.id,
                title = it.title,
                created = it.created,
                modified = it.modified,
                duration = it.duration,
                subtitle = it.subtitle,
                audio_file = it.audio_file,
                featured_order = it.featured_order,
                user_played = it.user_played,
                moduleId = it.module.id
            )
        }
    }
}
