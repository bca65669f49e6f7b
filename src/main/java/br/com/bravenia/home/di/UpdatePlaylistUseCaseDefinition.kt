/*
 * Assembles the playlist-update use case with the playlist API, the playlist, user and audio DAOs,
 * the image-download use case and the system API, all looked up in the Koin scope.
 */
package br.com.bravenia.home.di

import br.com.bravenia.core.domain.usecase.DownloadImageUseCase
import br.com.bravenia.home.domain.usecase.UpdatePlaylistUseCase
import br.com.bravenia.home.domain.usecase.UpdatePlaylistUseCaseImpl
import br.com.bravenia.io.data.api.PlaylistApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.database.dao.AudioDao
import br.com.bravenia.io.data.database.dao.PlaylistDao
import br.com.bravenia.io.data.database.dao.UserDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val UpdatePlaylistUseCaseDefinition = fun Scope.(@Suppress("UNUSED_PARAMETER") parameters: ParametersHolder): UpdatePlaylistUseCase {
    // Six positional arguments of distinct types; adding a constructor parameter needs another
    // get() here in the matching slot, or compilation fails.
    return UpdatePlaylistUseCaseImpl(
        get() as PlaylistApi,
        get() as PlaylistDao,
        get() as UserDao,
        get() as AudioDao,
        get() as DownloadImageUseCase,
        get() as SystemApi
    )
}
