/*
 * Builds the remove-audio-from-playlist use case from the same four dependencies, in the same
 * order, as the add-audio and delete-playlist definitions.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.RemoveAudioFromPlaylistUseCase
import br.com.bravenia.home.domain.usecase.RemoveAudioFromPlaylistUseCaseImpl
import br.com.bravenia.io.data.api.PlaylistApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.database.dao.PlaylistDao
import br.com.bravenia.io.data.database.dao.UserDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val RemoveAudioFromPlaylistUseCaseDefinition = fun Scope.(@Suppress("UNUSED_PARAMETER") parameters: ParametersHolder): RemoveAudioFromPlaylistUseCase {
    // The cast on each get() is what names the requested type; without it the type argument would
    // have nothing to infer from.
    return RemoveAudioFromPlaylistUseCaseImpl(
        get() as PlaylistApi,
        get() as PlaylistDao,
        get() as UserDao,
        get() as SystemApi
    )
}
