/*
 * Contract for fetching playlist colors; the list may be null.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.api.model.Color

interface GetPlaylistColorsUseCase {
    suspend fun execute(): List<Color>?
}
