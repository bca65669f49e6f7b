/*
 * Supplies Koin with a definition for DeleteAudioFileUseCaseImpl, taking its single constructor
 * dependency from the current scope by type.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.DeleteAudioFileUseCase
import br.com.bravenia.home.domain.usecase.DeleteAudioFileUseCaseImpl
import org.koin.core.definition.Definition

internal val DeleteAudioFileUseCaseFactory: Definition<DeleteAudioFileUseCase> = {
    DeleteAudioFileUseCaseImpl(
        get(),
    )
}
