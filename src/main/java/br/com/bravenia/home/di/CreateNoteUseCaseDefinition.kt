/*
 * Koin definition that builds a CreateNoteUseCase by resolving both constructor dependencies from
 * the calling scope, each typed by its parameter position.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.CreateNoteUseCase
import br.com.bravenia.home.domain.usecase.CreateNoteUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CreateNoteUseCaseDefinition : Function2<Scope, ParametersHolder, CreateNoteUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CreateNoteUseCase = CreateNoteUseCaseImpl(scope.get(), scope.get())
}
