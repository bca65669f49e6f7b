/*
 * Creates the mark-audio-not-played use case from the audio and system APIs, the audio and module
 * DAOs, and the update-audio-progress use case.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.MarkAudioNotPlayedUseCase
import br.com.bravenia.home.domain.usecase.MarkAudioNotPlayedUseCaseImpl
import br.com.bravenia.home.domain.usecase.UpdateAudioProgressUseCase
import br.com.bravenia.io.data.api.AudioApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.database.dao.AudioDao
import br.com.bravenia.io.data.database.dao.ModuleDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val MarkAudioNotPlayedUseCaseDefinition = fun Scope.(@Suppress("UNUSED_PARAMETER") parameters: ParametersHolder): MarkAudioNotPlayedUseCase {
    // UpdateAudioProgressUseCase is itself resolved from the scope, so its definition must be
    // reachable wherever this one is resolved, or the lookup throws.
    return MarkAudioNotPlayedUseCaseImpl(
        get<AudioApi>(),
        get<AudioDao>(),
        get<ModuleDao>(),
        get<SystemApi>(),
        get<UpdateAudioProgressUseCase>()
    )
}
