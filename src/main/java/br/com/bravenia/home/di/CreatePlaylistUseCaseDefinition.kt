/*
 * A Koin definition that wires the playlist-creation use case to two remote APIs and three DAOs
 * taken from the scope. It exposes the result under the CreatePlaylistUseCase interface, so
 * callers never depend on the Impl class.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.CreatePlaylistUseCase
import br.com.bravenia.home.domain.usecase.CreatePlaylistUseCaseImpl
import br.com.bravenia.io.data.api.PlaylistApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.database.dao.AudioDao
import br.com.bravenia.io.data.database.dao.PlaylistDao
import br.com.bravenia.io.data.database.dao.UserDao

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val CreatePlaylistUseCaseDefinition: Scope.(ParametersHolder) -> CreatePlaylistUseCase = {
        CreatePlaylistUseCaseImpl(
            get<PlaylistApi>(),
            get<PlaylistDao>(),
            get<UserDao>(),
            get<AudioDao>(),
            get<SystemApi>()
        )
    }
