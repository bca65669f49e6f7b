/*
 * Stores player state as one Room row in players_configs that kotlinx.serialization can also
 * serialize.
 */
package br.com.bravenia.io.data.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so PlayerConfig() builds the id 1 row with speed 1.25.
 */
@Serializable
@Entity(tableName = "players_configs")
data class PlayerConfig(
    @PrimaryKey
    val id: Long = 1,
    val playlistId: Long? = null,
    val moduleId: Long? = null,
    val audioId: Long? = null,
    val speed: Float = 1.25f,
    val position: Long = 0L,
    val repeatMode: Int = 0,
    val subtitleBrightnessColor: Int? = 8,
)
