/*
 * Factory for GetAdvertisementsUseCase in Koin, built from two dependencies taken from the scope.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.GetAdvertisementsUseCase
import br.com.bravenia.home.domain.usecase.GetAdvertisementsUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetAdvertisementsUseCaseDefinition : Function2<Scope, ParametersHolder, GetAdvertisementsUseCase> {
    /**
     * Each scope.get() infers its requested type from the matching constructor parameter, so no
     * explicit type arguments are needed.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetAdvertisementsUseCase = GetAdvertisementsUseCaseImpl(scope.get(), scope.get())
}
