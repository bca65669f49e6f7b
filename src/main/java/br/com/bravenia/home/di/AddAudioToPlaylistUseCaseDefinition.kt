/*
 * Builds the add-audio-to-playlist use case for Koin from four dependencies looked up in the
 * calling scope: the playlist API, the playlist and user DAOs, and the system API.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.AddAudioToPlaylistUseCase
import br.com.bravenia.home.domain.usecase.AddAudioToPlaylistUseCaseImpl
import br.com.bravenia.io.data.api.PlaylistApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.database.dao.PlaylistDao
import br.com.bravenia.io.data.database.dao.UserDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The ParametersHolder is never read, so callers need pass no values, and each call of this
 * function constructs a new instance.
 */
internal val AddAudioToPlaylistUseCaseDefinition = fun Scope.(@Suppress("UNUSED_PARAMETER") parameters: ParametersHolder): AddAudioToPlaylistUseCase {
    return AddAudioToPlaylistUseCaseImpl(
        get() as PlaylistApi,
        get() as PlaylistDao,
        get() as UserDao,
        get() as SystemApi
    )
}
