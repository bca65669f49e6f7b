/*
 * Builds a SearchViewModel by resolving ten use cases by type from a Koin scope and passing them
 * positionally to its constructor; each call yields a new view model.
 */
package br.com.bravenia.home.di

import br.com.bravenia.core.domain.usecase.GetBillingUseCase
import br.com.bravenia.core.domain.usecase.GetJwtTokenUseCase
import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.home.domain.usecase.AddAudioToPlaylistUseCase
import br.com.bravenia.home.domain.usecase.CompleteModuleProgressUseCase
import br.com.bravenia.home.domain.usecase.GetModuleOnlineUseCase
import br.com.bravenia.home.domain.usecase.MarkAudioNotPlayedUseCase
import br.com.bravenia.home.domain.usecase.MarkAudioPlayedUseCase
import br.com.bravenia.home.domain.usecase.SearchUseCase
import br.com.bravenia.home.domain.usecase.UncompleteModuleProgressUseCase
import br.com.bravenia.home.view.viewmodel.SearchViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SearchViewModelFactory : (Scope, ParametersHolder) -> SearchViewModel {

    override fun invoke(scope: Scope, parameters: ParametersHolder): SearchViewModel {
        // The trailing comma after the last argument is allowed by Kotlin and changes nothing;
        // lookups still run left to right, and the first type with no definition in scope throws
        // before the constructor is reached.
        return SearchViewModel(
            scope.get<SearchUseCase>(),
            scope.get<MarkAudioNotPlayedUseCase>(),
            scope.get<MarkAudioPlayedUseCase>(),
            scope.get<AddAudioToPlaylistUseCase>(),
            scope.get<GetUserLoggedUseCase>(),
            scope.get<GetModuleOnlineUseCase>(),
            scope.get<GetJwtTokenUseCase>(),
            scope.get<CompleteModuleProgressUseCase>(),
            scope.get<UncompleteModuleProgressUseCase>(),
            scope.get<GetBillingUseCase>(),
        )
    }
}
