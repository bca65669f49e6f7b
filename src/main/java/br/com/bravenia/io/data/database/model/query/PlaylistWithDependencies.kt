/*
 * Room query result joining a Playlist row to its audios through the PlaylistAudioCrossRef
 * junction and to an optional PlaylistState row matched on idPlaylist.
 */
package br.com.bravenia.io.data.database.model.query

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation
import br.com.bravenia.io.data.database.model.Audio
import br.com.bravenia.io.data.database.model.Playlist
import br.com.bravenia.io.data.database.model.PlaylistAudioCrossRef
import br.com.bravenia.io.data.database.model.PlaylistState
import kotlinx.serialization.Serializable

/**
 * For the junction, Room reads cross-reference rows whose playlist_id equals the playlist id, then
 * loads each Audio whose id equals audio_id, wrapped with its own dependencies; no links give an
 * empty list.
 */
@Serializable
data class PlaylistWithDependencies(
    @Embedded
    val playlist: Playlist,
    @Relation(
        entity = Audio::class,
        parentColumn = "id",
        entityColumn = "id",
        associateBy = Junction(PlaylistAudioCrossRef::class, parentColumn = "playlist_id", entityColumn = "audio_id")
    )
    val audios: List<AudioWithDependencies>,
    @Relation(parentColumn = "id", entityColumn = "idPlaylist")
    val playlistState: PlaylistState?
)
