/*
 * Builds a BlackFridayViewModel for Koin by pulling its three use cases from the resolving scope.
 * The ParametersHolder argument is never read, so parameters passed at injection time have no
 * effect.
 */
package br.com.bravenia.home.di

import br.com.bravenia.core.domain.usecase.GetJwtTokenUseCase
import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.home.domain.usecase.GetBannerAdvertisementUseCase
import br.com.bravenia.home.view.viewmodel.BlackFridayViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val BlackFridayViewModelDefinition: Scope.(ParametersHolder) -> BlackFridayViewModel = {
        BlackFridayViewModel(
            get<GetJwtTokenUseCase>(),
            get<GetUserLoggedUseCase>(),
            get<GetBannerAdvertisementUseCase>()
        )
    }
