/*
 * Declares playlist creation from a title, color, visibility and optional icon, returning
 * playlists with their dependencies.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies

interface CreatePlaylistUseCase {

    suspend fun execute(
        title: String,
        colorId: Long,
        public: Boolean,
        iconId: Long? = null
    ): List<PlaylistWithDependencies>
}
