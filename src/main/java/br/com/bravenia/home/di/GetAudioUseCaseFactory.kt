/*
 * Builds GetAudioUseCaseImpl for Koin; each get() returns the registered instance matching the
 * parameter type at its position.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.GetAudioUseCase
import br.com.bravenia.home.domain.usecase.GetAudioUseCaseImpl
import org.koin.core.definition.Definition

internal val GetAudioUseCaseFactory: Definition<GetAudioUseCase> = {
    GetAudioUseCaseImpl(
        get(),
        get(),
    )
}
