/*
 * Builds a PlaylistsByOwnerViewModel for Koin from five use cases resolved by type in the given
 * scope; unlike the other factories in this package it needs neither the token nor the billing use
 * case.
 */
package br.com.bravenia.home.di

import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.home.domain.usecase.DeletePlaylistUseCase
import br.com.bravenia.home.domain.usecase.GetPlayerConfigUseCase
import br.com.bravenia.home.domain.usecase.GetPlaylistsByOwnerUseCase
import br.com.bravenia.home.domain.usecase.PersistPlayerConfigUseCase
import br.com.bravenia.home.view.viewmodel.PlaylistsByOwnerViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PlaylistsByOwnerViewModelFactory : (Scope, ParametersHolder) -> PlaylistsByOwnerViewModel {

    override fun invoke(scope: Scope, parameters: ParametersHolder): PlaylistsByOwnerViewModel {
        // Order must follow the constructor; each get returns exactly its type argument, so a
        // misplaced line fails to compile.
        return PlaylistsByOwnerViewModel(
            scope.get<GetPlaylistsByOwnerUseCase>(),
            scope.get<GetUserLoggedUseCase>(),
            scope.get<DeletePlaylistUseCase>(),
            scope.get<GetPlayerConfigUseCase>(),
            scope.get<PersistPlayerConfigUseCase>()
        )
    }
}
