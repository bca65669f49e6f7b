/*
 * Supplies Koin with a definition for GetDownloadedModulesUseCaseImpl; its single dependency is
 * looked up by the parameter's type when built.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.GetDownloadedModulesUseCase
import br.com.bravenia.home.domain.usecase.GetDownloadedModulesUseCaseImpl
import org.koin.core.definition.Definition

internal val GetDownloadedModulesUseCaseFactory: Definition<GetDownloadedModulesUseCase> = {
    GetDownloadedModulesUseCaseImpl(
        get(),
    )
}
