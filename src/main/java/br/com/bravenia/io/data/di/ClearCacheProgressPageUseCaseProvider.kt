/*
 * Provides ClearCacheProgressPageUseCase to Koin by instantiating its implementation with two
 * dependencies looked up in the calling scope.
 */
package br.com.bravenia.io.data.di

import br.com.bravenia.io.data.usecase.ClearCacheProgressPageUseCase
import br.com.bravenia.io.data.usecase.ClearCacheProgressPageUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ClearCacheProgressPageUseCaseProvider :
  Function2<Scope, ParametersHolder, ClearCacheProgressPageUseCase> {
  override fun invoke(scope: Scope, params: ParametersHolder): ClearCacheProgressPageUseCase {
    // Lookup order follows the constructor's parameter order.
    return ClearCacheProgressPageUseCaseImpl(scope.get(), scope.get())
  }
}
