/*
 * Defines updating a playlist's title, color, enabled flag and optional icon, returning playlists
 * with their dependencies.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies

interface UpdatePlaylistUseCase {
    suspend fun execute(
        id: Long,
        title: String,
        colorId: Long,
        enabled: Boolean,
        iconId: Long? = null
    ): List<PlaylistWithDependencies>
}
