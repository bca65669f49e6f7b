package br.com.bravenia.io.data.database.model

data class PlaylistAudioCrossRef (
    val idPlaylist: Long,
    val idAudio: Long,
    val ownerId: Long,
    val order: Int
)
