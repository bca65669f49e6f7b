/*
 * A Koin definition for FavoritesViewModel that resolves seven use cases from the calling scope.
 * Among them are a remote and a database favorite-courses lookup, paired complete and uncomplete
 * module-progress actions, and the user, token and billing lookups shared with other view models.
 */
package br.com.bravenia.home.di

import br.com.bravenia.core.domain.usecase.GetBillingUseCase
import br.com.bravenia.core.domain.usecase.GetJwtTokenUseCase
import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.home.domain.usecase.CompleteModuleProgressUseCase
import br.com.bravenia.home.domain.usecase.GetFavoriteCoursesDbUseCase
import br.com.bravenia.home.domain.usecase.GetFavoriteCoursesUseCase
import br.com.bravenia.home.domain.usecase.UncompleteModuleProgressUseCase
import br.com.bravenia.home.view.viewmodel.FavoritesViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The get calls must stay in the order of the FavoritesViewModel constructor parameters.
 */
internal val FavoritesViewModelDefinition: Scope.(ParametersHolder) -> FavoritesViewModel = {
        FavoritesViewModel(
            get<GetFavoriteCoursesUseCase>(),
            get<GetUserLoggedUseCase>(),
            get<CompleteModuleProgressUseCase>(),
            get<UncompleteModuleProgressUseCase>(),
            get<GetFavoriteCoursesDbUseCase>(),
            get<GetJwtTokenUseCase>(),
            get<GetBillingUseCase>()
        )
    }
