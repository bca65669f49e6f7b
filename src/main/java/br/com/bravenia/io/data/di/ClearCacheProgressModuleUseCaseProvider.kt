/*
 * Builds ClearCacheProgressModuleUseCaseImpl for Koin from two scope-resolved dependencies,
 * exposing it only as the ClearCacheProgressModuleUseCase interface.
 */
package br.com.bravenia.io.data.di

import br.com.bravenia.io.data.usecase.ClearCacheProgressModuleUseCase
import br.com.bravenia.io.data.usecase.ClearCacheProgressModuleUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ClearCacheProgressModuleUseCaseProvider :
  Function2<Scope, ParametersHolder, ClearCacheProgressModuleUseCase> {
  override fun invoke(scope: Scope, params: ParametersHolder): ClearCacheProgressModuleUseCase {
    // Every invocation makes a new instance; injection parameters are not used.
    return ClearCacheProgressModuleUseCaseImpl(scope.get(), scope.get())
  }
}
