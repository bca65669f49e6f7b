/*
 * Constructs ClearCacheModuleUseCaseImpl for Koin injection, pulling both constructor arguments
 * from the scope the definition runs in.
 */
package br.com.bravenia.io.data.di

import br.com.bravenia.io.data.usecase.ClearCacheModuleUseCase
import br.com.bravenia.io.data.usecase.ClearCacheModuleUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ClearCacheModuleUseCaseProvider :
  Function2<Scope, ParametersHolder, ClearCacheModuleUseCase> {
  override fun invoke(scope: Scope, params: ParametersHolder): ClearCacheModuleUseCase {
    // Argument types come from the constructor signature, so changing it changes what is looked
    // up.
    return ClearCacheModuleUseCaseImpl(scope.get(), scope.get())
  }
}
