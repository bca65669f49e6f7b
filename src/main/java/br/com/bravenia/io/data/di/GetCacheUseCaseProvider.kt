/*
 * Returns a new GetCacheUseCaseImpl for Koin, resolving its two constructor dependencies from the
 * scope by their declared types.
 */
package br.com.bravenia.io.data.di

import br.com.bravenia.io.data.usecase.GetCacheUseCase
import br.com.bravenia.io.data.usecase.GetCacheUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetCacheUseCaseProvider :
  Function2<Scope, ParametersHolder, GetCacheUseCase> {
  override fun invoke(scope: Scope, params: ParametersHolder): GetCacheUseCase {
    return GetCacheUseCaseImpl(scope.get(), scope.get())
  }
}
