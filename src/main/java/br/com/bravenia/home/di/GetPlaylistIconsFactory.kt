/*
 * Koin definition that builds GetPlaylistIconsUseCaseImpl, resolving both its playlist API and its
 * system API from the container.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.GetPlaylistIconsUseCase
import br.com.bravenia.home.domain.usecase.GetPlaylistIconsUseCaseImpl
import org.koin.core.definition.Definition

internal val GetPlaylistIconsFactory: Definition<GetPlaylistIconsUseCase> = {
    GetPlaylistIconsUseCaseImpl(
        playlistApi = get(),
        systemApi = get()
    )
}
