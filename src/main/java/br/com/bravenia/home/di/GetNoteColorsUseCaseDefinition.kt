/*
 * Builds the note-colors use case from the audio API and the system API found in the scope.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.GetNoteColorsUseCase
import br.com.bravenia.home.domain.usecase.GetNoteColorsUseCaseImpl
import br.com.bravenia.io.data.api.AudioApi
import br.com.bravenia.io.data.api.SystemApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val GetNoteColorsUseCaseDefinition = fun Scope.(@Suppress("UNUSED_PARAMETER") parameters: ParametersHolder): GetNoteColorsUseCase {
    // Only two lookups; creation fails if either type has no definition registered in the scope.
    return GetNoteColorsUseCaseImpl(
        get() as AudioApi,
        get() as SystemApi
    )
}
