/*
 * Acts as a Koin definition for ClearCacheModulesUseCase, returning a new implementation built
 * from two dependencies resolved in the given scope.
 */
package br.com.bravenia.io.data.di

import br.com.bravenia.io.data.usecase.ClearCacheModulesUseCase
import br.com.bravenia.io.data.usecase.ClearCacheModulesUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ClearCacheModulesUseCaseProvider :
  Function2<Scope, ParametersHolder, ClearCacheModulesUseCase> {
  override fun invoke(scope: Scope, params: ParametersHolder): ClearCacheModulesUseCase {
    // Nothing from params is read.
    return ClearCacheModulesUseCaseImpl(scope.get(), scope.get())
  }
}
