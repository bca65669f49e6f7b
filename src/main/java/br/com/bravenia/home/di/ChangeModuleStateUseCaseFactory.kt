/*
 * Supplies Koin with a definition that builds ChangeModuleStateUseCaseImpl from one dependency
 * resolved by its parameter type.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.ChangeModuleStateUseCase
import br.com.bravenia.home.domain.usecase.ChangeModuleStateUseCaseImpl
import org.koin.core.definition.Definition

internal val ChangeModuleStateUseCaseFactory: Definition<ChangeModuleStateUseCase> = {
    ChangeModuleStateUseCaseImpl(
        get(),
    )
}
