/*
 * Supplies Koin with a definition for ChangePlaylistStateUseCaseImpl; each of its two arguments is
 * resolved from the scope by parameter type.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.ChangePlaylistStateUseCase
import br.com.bravenia.home.domain.usecase.ChangePlaylistStateUseCaseImpl
import org.koin.core.definition.Definition

internal val ChangePlaylistStateUseCaseFactory: Definition<ChangePlaylistStateUseCase> = {
    ChangePlaylistStateUseCaseImpl(
        get(),
        get(),
    )
}
