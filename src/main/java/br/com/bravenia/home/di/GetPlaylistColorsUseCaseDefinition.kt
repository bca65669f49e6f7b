/*
 * Supplies the playlist-colors use case with the playlist API and the system API taken from the
 * scope.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.GetPlaylistColorsUseCase
import br.com.bravenia.home.domain.usecase.GetPlaylistColorsUseCaseImpl
import br.com.bravenia.io.data.api.PlaylistApi
import br.com.bravenia.io.data.api.SystemApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val GetPlaylistColorsUseCaseDefinition = fun Scope.(@Suppress("UNUSED_PARAMETER") parameters: ParametersHolder): GetPlaylistColorsUseCase {
    // Each call builds a fresh instance; whether Koin reuses it depends on how this definition is
    // registered.
    return GetPlaylistColorsUseCaseImpl(
        get() as PlaylistApi,
        get() as SystemApi
    )
}
