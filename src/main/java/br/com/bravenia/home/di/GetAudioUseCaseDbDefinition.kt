/*
 * Builds GetAudioDbUseCaseImpl, exposed as GetAudioUseCaseDb, with a single dependency resolved
 * from the Koin scope, ignoring passed parameters.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.GetAudioDbUseCaseImpl
import br.com.bravenia.home.domain.usecase.GetAudioUseCaseDb
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetAudioUseCaseDbDefinition : Function2<Scope, ParametersHolder, GetAudioUseCaseDb> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetAudioUseCaseDb = GetAudioDbUseCaseImpl(scope.get())
}
