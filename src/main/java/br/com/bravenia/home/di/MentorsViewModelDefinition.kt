/*
 * Assembles MentorsViewModel for Koin from six scope-resolved use cases. They are a mentor list
 * lookup, paired favorite and unfavorite actions, and the logged-user, token and billing lookups
 * also given to FavoritesViewModel.
 */
package br.com.bravenia.home.di

import br.com.bravenia.core.domain.usecase.GetBillingUseCase
import br.com.bravenia.core.domain.usecase.GetJwtTokenUseCase
import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.home.domain.usecase.FavoriteMentorUseCase
import br.com.bravenia.home.domain.usecase.GetMentorsUserCase
import br.com.bravenia.home.domain.usecase.UnFavoriteMentorUseCase
import br.com.bravenia.home.view.viewmodel.MentorsViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * No injection parameters are read, so the view model depends only on what the scope has
 * registered.
 */
internal val MentorsViewModelDefinition: Scope.(ParametersHolder) -> MentorsViewModel = {
        MentorsViewModel(
            get<GetMentorsUserCase>(),
            get<FavoriteMentorUseCase>(),
            get<UnFavoriteMentorUseCase>(),
            get<GetUserLoggedUseCase>(),
            get<GetJwtTokenUseCase>(),
            get<GetBillingUseCase>()
        )
    }
