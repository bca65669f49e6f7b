/*
 * Fetches the playlist icons from the API only after an access check passes.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.io.data.api.PlaylistApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.model.Icon

internal class GetPlaylistIconsUseCaseImpl(
    private val playlistApi: PlaylistApi,
    private val systemApi: SystemApi,
) : GetPlaylistIconsUseCase {

    /**
     * When canAccessApi yields false, takeIf turns it into null and the icon request is never
     * made.
     */
    override suspend fun execute(): List<Icon>? = canAccessApi(
        systemApi,
        true,
    ).takeIf { it }?.let {
        http {
            playlistApi.getIcons()
        }
    }
}
