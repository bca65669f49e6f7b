/*
 * Creates the DeleteNoteUseCase instance for Koin; the parameters argument goes unused, so both
 * dependencies come only from scope lookups by type.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.DeleteNoteUseCase
import br.com.bravenia.home.domain.usecase.DeleteNoteUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeleteNoteUseCaseDefinition : Function2<Scope, ParametersHolder, DeleteNoteUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DeleteNoteUseCase = DeleteNoteUseCaseImpl(scope.get(), scope.get())
}
