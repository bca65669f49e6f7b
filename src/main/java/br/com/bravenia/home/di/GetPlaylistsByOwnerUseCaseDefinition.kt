/*
 * A Koin definition that exposes GetPlaylistsByOwnerUseCaseImpl as GetPlaylistsByOwnerUseCase,
 * backed only by the PlaylistDao from the scope with no API dependency.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.GetPlaylistsByOwnerUseCase
import br.com.bravenia.home.domain.usecase.GetPlaylistsByOwnerUseCaseImpl
import br.com.bravenia.io.data.database.dao.PlaylistDao

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val GetPlaylistsByOwnerUseCaseDefinition: Scope.(ParametersHolder) -> GetPlaylistsByOwnerUseCase = {
    GetPlaylistsByOwnerUseCaseImpl(
        get<PlaylistDao>()
    )
}
