/*
 * Constructs GetUserPlaylistsUseCaseImpl with six scope-resolved dependencies, returned as the
 * GetUserPlaylistsUseCase interface.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.GetUserPlaylistsUseCase
import br.com.bravenia.home.domain.usecase.GetUserPlaylistsUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetUserPlaylistsUseCaseDefinition : Function2<Scope, ParametersHolder, GetUserPlaylistsUseCase> {
    /**
     * Each argument's type comes from its constructor position, so the scope must hold a
     * definition for every one.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetUserPlaylistsUseCase = GetUserPlaylistsUseCaseImpl(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
    )
}
