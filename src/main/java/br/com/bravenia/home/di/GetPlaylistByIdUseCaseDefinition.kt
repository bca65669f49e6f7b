/*
 * Constructs the playlist-by-id use case with the playlist API, the playlist and audio DAOs, the
 * image-download use case and the system API, each resolved from the Koin scope.
 */
package br.com.bravenia.home.di

import br.com.bravenia.core.domain.usecase.DownloadImageUseCase
import br.com.bravenia.home.domain.usecase.GetPlaylistByIdUseCase
import br.com.bravenia.home.domain.usecase.GetPlaylistByIdUseCaseImpl
import br.com.bravenia.io.data.api.PlaylistApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.database.dao.AudioDao
import br.com.bravenia.io.data.database.dao.PlaylistDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The ParametersHolder is unused, so values passed at resolution time never reach the constructor.
 */
internal val GetPlaylistByIdUseCaseDefinition = fun Scope.(@Suppress("UNUSED_PARAMETER") parameters: ParametersHolder): GetPlaylistByIdUseCase {
    return GetPlaylistByIdUseCaseImpl(
        get() as PlaylistApi,
        get() as PlaylistDao,
        get() as AudioDao,
        get() as DownloadImageUseCase,
        get() as SystemApi
    )
}
