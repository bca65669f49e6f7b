/*
 * Gives Koin a SelectPlaylistsViewModel built from the logged-user lookup and the DAO-backed
 * GetPlaylistsByOwnerUseCase, whose own definition sits alongside in this package.
 */
package br.com.bravenia.home.di

import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.home.domain.usecase.GetPlaylistsByOwnerUseCase
import br.com.bravenia.home.view.viewmodel.SelectPlaylistsViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val SelectPlaylistsViewModelDefinition: Scope.(ParametersHolder) -> SelectPlaylistsViewModel = {
        SelectPlaylistsViewModel(
            get<GetUserLoggedUseCase>(),
            get<GetPlaylistsByOwnerUseCase>()
        )
    }
