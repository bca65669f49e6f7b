/*
 * Assembles GetBraveNiaPlaylistsUseCaseImpl from five dependencies, each fetched from the Koin
 * scope by the type of its constructor parameter.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.GetBraveNiaPlaylistsUseCase
import br.com.bravenia.home.domain.usecase.GetBraveNiaPlaylistsUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetBraveNiaPlaylistsUseCaseDefinition : Function2<Scope, ParametersHolder, GetBraveNiaPlaylistsUseCase> {
    /**
     * A missing definition for any of the five types aborts the whole construction.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetBraveNiaPlaylistsUseCase = GetBraveNiaPlaylistsUseCaseImpl(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
    )
}
