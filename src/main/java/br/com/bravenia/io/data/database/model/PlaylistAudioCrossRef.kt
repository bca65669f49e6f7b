package br.com.bravenia.io.data.database.model

import androidx.room.ColumnInfo
import androidx.room.Entity

// A track is linked once per playlist. The key leads with audio_id, so a playlist's links are read in
// the order they were written (its position order), not through the key's index in audio-id order.
@Entity(tableName = "playlists_audios", primaryKeys = ["audio_id", "playlist_id"])
data class PlaylistAudioCrossRef (
    @ColumnInfo(name = "playlist_id")
    val idPlaylist: Long,
    @ColumnInfo(name = "audio_id")
    val idAudio: Long,
    val ownerId: Long,
    val order: Int
)
