/*
 * Creates ClearCacheProgressFavoritesUseCaseImpl when Koin asks for
 * ClearCacheProgressFavoritesUseCase, resolving both constructor arguments from the current scope.
 */
package br.com.bravenia.io.data.di

import br.com.bravenia.io.data.usecase.ClearCacheProgressFavoritesUseCase
import br.com.bravenia.io.data.usecase.ClearCacheProgressFavoritesUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ClearCacheProgressFavoritesUseCaseProvider :
  Function2<Scope, ParametersHolder, ClearCacheProgressFavoritesUseCase> {
  override fun invoke(scope: Scope, params: ParametersHolder): ClearCacheProgressFavoritesUseCase {
    // Each get() is typed by its constructor position; an unregistered type makes Koin throw here.
    return ClearCacheProgressFavoritesUseCaseImpl(scope.get(), scope.get())
  }
}
