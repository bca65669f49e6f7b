/*
 * Builds UpdateAudioProgressUseCase, the widest definition here, from ten dependencies resolved
 * from the Koin scope.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.UpdateAudioProgressUseCase
import br.com.bravenia.home.domain.usecase.UpdateAudioProgressUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UpdateAudioProgressUseCaseDefinition : Function2<Scope, ParametersHolder, UpdateAudioProgressUseCase> {
    /**
     * Every scope.get() is typed by inference from the Impl constructor, so adding or removing a
     * constructor parameter requires adjusting this list to match.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): UpdateAudioProgressUseCase = UpdateAudioProgressUseCaseImpl(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
    )
}
