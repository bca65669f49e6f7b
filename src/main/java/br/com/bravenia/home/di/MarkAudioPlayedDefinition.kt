/*
 * Supplies Koin with a MarkAudioPlayedUseCase; one of its inputs, updateAudioProgressUseCase, is
 * itself a use case resolved from the same scope.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.MarkAudioPlayedUseCase
import br.com.bravenia.home.domain.usecase.MarkAudioPlayedUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MarkAudioPlayedDefinition : Function2<Scope, ParametersHolder, MarkAudioPlayedUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MarkAudioPlayedUseCase {
        // Lookups run in argument order, and a failing one aborts before the impl is constructed.
        return MarkAudioPlayedUseCaseImpl(
            audioApi = scope.get(),
            audioDao = scope.get(),
            systemApi = scope.get(),
            moduleDao = scope.get(),
            updateAudioProgressUseCase = scope.get()
        )
    }
}
