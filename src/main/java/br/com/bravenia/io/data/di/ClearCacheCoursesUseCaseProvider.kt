/*
 * Gives Koin a factory for ClearCacheCoursesUseCase, creating a new implementation per invocation
 * from two scope-resolved dependencies.
 */
package br.com.bravenia.io.data.di

import br.com.bravenia.io.data.usecase.ClearCacheCoursesUseCase
import br.com.bravenia.io.data.usecase.ClearCacheCoursesUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ClearCacheCoursesUseCaseProvider :
  Function2<Scope, ParametersHolder, ClearCacheCoursesUseCase> {
  override fun invoke(scope: Scope, params: ParametersHolder): ClearCacheCoursesUseCase {
    // Resolution fails with a Koin exception if either dependency type is not registered.
    return ClearCacheCoursesUseCaseImpl(scope.get(), scope.get())
  }
}
