/*
 * Wires the playlist-deletion use case from four scope lookups: the playlist API, the playlist
 * DAO, the user DAO and the system API.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.DeletePlaylistUseCase
import br.com.bravenia.home.domain.usecase.DeletePlaylistUseCaseImpl
import br.com.bravenia.io.data.api.PlaylistApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.database.dao.PlaylistDao
import br.com.bravenia.io.data.database.dao.UserDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val DeletePlaylistUseCaseDefinition = fun Scope.(@Suppress("UNUSED_PARAMETER") parameters: ParametersHolder): DeletePlaylistUseCase {
    // Each get() takes its requested type from the cast beside it, and Koin throws if that type
    // has no definition reachable from this scope.
    return DeletePlaylistUseCaseImpl(
        get() as PlaylistApi,
        get() as PlaylistDao,
        get() as UserDao,
        get() as SystemApi
    )
}
