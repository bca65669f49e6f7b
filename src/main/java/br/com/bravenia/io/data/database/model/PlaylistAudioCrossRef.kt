package br.com.bravenia.io.data.database.model

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "playlists_audios", primaryKeys = ["playlist_id", "audio_id"])
data class PlaylistAudioCrossRef (
    @ColumnInfo(name = "playlist_id")
    val idPlaylist: Long,
    @ColumnInfo(name = "audio_id")
    val idAudio: Long,
    val ownerId: Long,
    val order: Int
)
