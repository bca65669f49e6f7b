/*
 * Contract that sets a playlist's download flag and returns the reloaded playlist.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies

interface ChangePlaylistStateUseCase {
    suspend fun execute(playlistId: Long, download: Boolean): PlaylistWithDependencies?
}
