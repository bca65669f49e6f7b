/*
 * Supplies Koin with a GetPlayerConfigUseCase backed only by the player config DAO fetched from
 * the scope.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.GetPlayerConfigUseCase
import br.com.bravenia.home.domain.usecase.GetPlayerConfigUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetPlayerConfigDefinition : Function2<Scope, ParametersHolder, GetPlayerConfigUseCase> {
    /**
     * The ParametersHolder goes unused, and each call returns a new impl.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetPlayerConfigUseCase {
        return GetPlayerConfigUseCaseImpl(
            playerConfigDao = scope.get()
        )
    }
}
