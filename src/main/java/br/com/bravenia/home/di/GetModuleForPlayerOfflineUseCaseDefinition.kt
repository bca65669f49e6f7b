/*
 * Wires GetModuleForPlayerOfflineUseCase for Koin from one scope-resolved dependency.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.GetModuleForPlayerOfflineUseCase
import br.com.bravenia.home.domain.usecase.GetModuleForPlayerOfflineUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetModuleForPlayerOfflineUseCaseDefinition : Function2<Scope, ParametersHolder, GetModuleForPlayerOfflineUseCase> {
    /**
     * A new constructor parameter on the Impl would need a matching scope.get() call added here to
     * compile.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetModuleForPlayerOfflineUseCase = GetModuleForPlayerOfflineUseCaseImpl(
        scope.get(),
    )
}
