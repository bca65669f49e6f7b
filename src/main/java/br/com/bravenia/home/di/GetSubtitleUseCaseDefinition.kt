/*
 * Koin definition yielding GetSubtitleUseCase, built from one dependency taken from the scope; the
 * ParametersHolder argument is not read.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.GetSubtitleUseCase
import br.com.bravenia.home.domain.usecase.GetSubtitleUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetSubtitleUseCaseDefinition : Function2<Scope, ParametersHolder, GetSubtitleUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetSubtitleUseCase = GetSubtitleUseCaseImpl(scope.get())
}
