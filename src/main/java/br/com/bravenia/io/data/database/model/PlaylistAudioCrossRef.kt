package br.com.bravenia.io.data.database.model

import androidx.room.ColumnInfo
import androidx.room.Entity

// A link is keyed by its playlist and its position there, so a playlist's links are read in position order.
@Entity(tableName = "playlists_audios", primaryKeys = ["playlist_id", "order"])
data class PlaylistAudioCrossRef (
    @ColumnInfo(name = "playlist_id")
    val idPlaylist: Long,
    @ColumnInfo(name = "audio_id")
    val idAudio: Long,
    val ownerId: Long,
    val order: Int
)
