package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.io.data.api.PlaylistApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.model.Color

internal class GetPlaylistColorsUseCaseImpl(
    private val playlistApi: PlaylistApi,
    private val systemApi: SystemApi
) : GetPlaylistColorsUseCase {
    override suspend fun execute(): List<Color>? {
        // Access is checked with throwException = true; when it fails, null is returned and playlistApi
        // is never contacted.
        if (!systemApi.canAccessApi(true)) {
            return null
        }

        return http { playlistApi.getColors() }
    }
}
