/*
 * Contract for fetching the playlist icons; the result may be null.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.api.model.Icon

interface GetPlaylistIconsUseCase {
    suspend fun execute(): List<Icon>?
}
