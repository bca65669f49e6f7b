/*
 * Resolves the two dependencies of ClearCacheMenusUseCaseImpl from the Koin scope and returns a
 * fresh instance as the interface type.
 */
package br.com.bravenia.io.data.di

import br.com.bravenia.io.data.usecase.ClearCacheMenusUseCase
import br.com.bravenia.io.data.usecase.ClearCacheMenusUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ClearCacheMenusUseCaseProvider :
  Function2<Scope, ParametersHolder, ClearCacheMenusUseCase> {
  override fun invoke(scope: Scope, params: ParametersHolder): ClearCacheMenusUseCase {
    // Caller-supplied parameters are ignored.
    return ClearCacheMenusUseCaseImpl(scope.get(), scope.get())
  }
}
