/*
 * Supplies Koin with a ReorderPlaylistUseCase assembled from six scope lookups covering playlist
 * access, the audio DAO, image downloads and the system API.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.ReorderPlaylistUseCase
import br.com.bravenia.home.domain.usecase.ReorderPlaylistUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ReorderPlaylistDefinition : Function2<Scope, ParametersHolder, ReorderPlaylistUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ReorderPlaylistUseCase {
        // playlistApi and newPlaylistApi are resolved separately, each by its own declared type;
        // whether they yield the same object depends on how those types are registered.
        return ReorderPlaylistUseCaseImpl(
            playlistApi = scope.get(),
            // The use case receives the playlist API a second time
            newPlaylistApi = scope.get(),
            playlistDao = scope.get(),
            audioDao = scope.get(),
            downloadImageUseCase = scope.get(),
            systemApi = scope.get()
        )
    }
}
