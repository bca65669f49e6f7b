/*
 * Supplies Koin with a GetPlaylistForPlayerUseCase built from a playlist API and DAO, the audio
 * DAO, the image download use case and the system API.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.GetPlaylistForPlayerUseCase
import br.com.bravenia.home.domain.usecase.GetPlaylistForPlayerUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetPlaylistForPlayerDefinition : Function2<Scope, ParametersHolder, GetPlaylistForPlayerUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetPlaylistForPlayerUseCase {
        // All five come from scope.get(), with types inferred from the named parameters.
        return GetPlaylistForPlayerUseCaseImpl(
            playlistApi = scope.get(),
            playlistDao = scope.get(),
            audioDao = scope.get(),
            downloadImageUseCase = scope.get(),
            systemApi = scope.get()
        )
    }
}
