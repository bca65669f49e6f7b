/*
 * Creates GetPlaylistForPlayerOfflineUseCase for Koin with two dependencies from the scope.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.GetPlaylistForPlayerOfflineUseCase
import br.com.bravenia.home.domain.usecase.GetPlaylistForPlayerOfflineUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetPlaylistForPlayerOfflineUseCaseDefinition : Function2<Scope, ParametersHolder, GetPlaylistForPlayerOfflineUseCase> {
    /**
     * Lookups run in argument order, so a resolution failure in the first stops before the second
     * is attempted.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetPlaylistForPlayerOfflineUseCase = GetPlaylistForPlayerOfflineUseCaseImpl(
        scope.get(),
        scope.get(),
    )
}
