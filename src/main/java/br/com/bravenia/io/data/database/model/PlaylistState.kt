package br.com.bravenia.io.data.database.model

import kotlinx.serialization.Serializable

/**
 * Armazena o estado de download de uma playlist
 */
@Serializable
data class PlaylistState (
    val idPlaylist: Long,
    val download: Boolean = false
)
