/*
 * Supplies Koin with a ClearCacheCourseUseCase by constructing its implementation from
 * dependencies already registered in the scope.
 */
package br.com.bravenia.io.data.di

import br.com.bravenia.io.data.usecase.ClearCacheCourseUseCase
import br.com.bravenia.io.data.usecase.ClearCacheCourseUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ClearCacheCourseUseCaseProvider :
  Function2<Scope, ParametersHolder, ClearCacheCourseUseCase> {
  override fun invoke(scope: Scope, params: ParametersHolder): ClearCacheCourseUseCase {
    // Each get() infers its type from the constructor parameter; params is unused.
    return ClearCacheCourseUseCaseImpl(scope.get(), scope.get())
  }
}
