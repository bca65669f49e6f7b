package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.api.model.Color

internal interface GetPlaylistColorsUseCase {
    /**
     * Nullable: the implementation returns null when API access is refused.
     */
    suspend fun execute(): List<Color>?
}
