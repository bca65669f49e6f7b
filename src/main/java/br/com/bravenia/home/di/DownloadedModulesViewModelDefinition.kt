/*
 * Supplies a DownloadedModulesViewModel to Koin with its two use cases resolved from the current
 * scope. If either one has no binding, Koin throws and no view model is created.
 */
package br.com.bravenia.home.di

import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.home.domain.usecase.GetDownloadedModulesUseCase
import br.com.bravenia.home.view.viewmodel.DownloadedModulesViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val DownloadedModulesViewModelDefinition: Scope.(ParametersHolder) -> DownloadedModulesViewModel = {
        DownloadedModulesViewModel(
            get<GetDownloadedModulesUseCase>(),
            get<GetUserLoggedUseCase>()
        )
    }
