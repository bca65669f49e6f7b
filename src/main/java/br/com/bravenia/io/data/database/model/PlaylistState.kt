package br.com.bravenia.io.data.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * Armazena o estado de download de uma playlist
 */
@Serializable
@Entity(tableName = "playlists_states")
data class PlaylistState (
    @PrimaryKey
    val idPlaylist: Long,
    val download: Boolean = false
)
