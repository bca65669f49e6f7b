/*
 * Supplies EditNoteUseCase to Koin, pulling its two dependencies from the scope; resolution fails
 * if either type has no definition registered.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.EditNoteUseCase
import br.com.bravenia.home.domain.usecase.EditNoteUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EditNoteUseCaseDefinition : Function2<Scope, ParametersHolder, EditNoteUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): EditNoteUseCase = EditNoteUseCaseImpl(scope.get(), scope.get())
}
