package br.com.bravenia.io.data.database.model.query

import br.com.bravenia.io.data.database.model.Playlist
import br.com.bravenia.io.data.database.model.PlaylistState
import kotlinx.serialization.Serializable

/**
 * Playlist, PlaylistState and AudioWithDependencies must be serializable; playlistState may be
 * null.
 */
@Serializable
data class PlaylistWithDependencies(
    val playlist: Playlist,
    val audios: List<AudioWithDependencies>,
    val playlistState: PlaylistState?
)
