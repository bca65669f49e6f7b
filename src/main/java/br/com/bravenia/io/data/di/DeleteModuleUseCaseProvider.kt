/*
 * Builds DeleteModuleUseCaseImpl for Koin; its single constructor dependency is resolved from the
 * scope passed in, and params is ignored.
 */
package br.com.bravenia.io.data.di

import br.com.bravenia.io.data.usecase.DeleteModuleUseCase
import br.com.bravenia.io.data.usecase.DeleteModuleUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeleteModuleUseCaseProvider :
  Function2<Scope, ParametersHolder, DeleteModuleUseCase> {
  override fun invoke(scope: Scope, params: ParametersHolder): DeleteModuleUseCase {
    return DeleteModuleUseCaseImpl(scope.get())
  }
}
