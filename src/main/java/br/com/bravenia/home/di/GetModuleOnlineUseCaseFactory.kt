/*
 * Builds GetModuleOnlineUseCaseImpl for Koin; each of the seven get() calls takes its type from
 * the parameter at that position, and resolution fails if any is unregistered.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.GetModuleOnlineUseCase
import br.com.bravenia.home.domain.usecase.GetModuleOnlineUseCaseImpl
import org.koin.core.definition.Definition

internal val GetModuleOnlineUseCaseFactory: Definition<GetModuleOnlineUseCase> = {
    GetModuleOnlineUseCaseImpl(
        get(),
        get(),
        get(),
        get(),
        get(),
        get(),
        get(),
    )
}
