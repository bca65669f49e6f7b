package br.com.bravenia.io.data.database.model

import br.com.bravenia.io.data.serializer.DateSerializer
import kotlinx.serialization.Serializable
import java.util.Date

/**
 * Dates need DateSerializer because kotlinx.serialization has no built-in Date serializer; order
 * defaults to 0 when absent from input.
 */
@Serializable
data class Playlist(
    val idPlaylist: Long,
    val title: String,
    val ownerId: Long,
    val ownerName: String,
    val color: String,
    val colorId: Long,
    val icon: String?,
    val iconId: Long?,
    val isPublic: Boolean,
    @Serializable(with = DateSerializer::class)
    val createdIn: Date,
    @Serializable(with = DateSerializer::class)
    val modifiedIn: Date,
    val free: Boolean,
    val order: Int = 0
)
