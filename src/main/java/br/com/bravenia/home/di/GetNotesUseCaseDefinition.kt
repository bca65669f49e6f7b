/*
 * Produces GetNotesUseCase for Koin; both constructor arguments are looked up in the scope at
 * invocation time, ignoring any injection parameters.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.GetNotesUseCase
import br.com.bravenia.home.domain.usecase.GetNotesUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetNotesUseCaseDefinition : Function2<Scope, ParametersHolder, GetNotesUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetNotesUseCase = GetNotesUseCaseImpl(scope.get(), scope.get())
}
