/*
 * Describes one playlist as a Room row in the "playlists" table and as a kotlinx-serializable
 * object, with both dates passing through DateSerializer.
 */
package br.com.bravenia.io.data.database.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import br.com.bravenia.io.data.serializer.DateSerializer
import kotlinx.serialization.Serializable
import java.util.Date

/**
 * The Kotlin names differ from the stored columns "id", "user_id", "created_at" and "updated_at".
 * Icon fields may be null, and order is 0 when not given.
 */
@Serializable
@Entity(tableName = "playlists")
data class Playlist(
    @PrimaryKey
    @ColumnInfo(name = "id")
    val idPlaylist: Long,
    val title: String,
    @ColumnInfo(name = "user_id")
    val ownerId: Long,
    val ownerName: String,
    val color: String,
    val colorId: Long,
    val icon: String?,
    val iconId: Long?,
    val isPublic: Boolean,
    @Serializable(with = DateSerializer::class)
    @ColumnInfo(name = "created_at")
    val createdIn: Date,
    @Serializable(with = DateSerializer::class)
    @ColumnInfo(name = "updated_at")
    val modifiedIn: Date,
    val free: Boolean,
    val order: Int = 0
)
