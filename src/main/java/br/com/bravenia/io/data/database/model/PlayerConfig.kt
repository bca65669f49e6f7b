package br.com.bravenia.io.data.database.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding accepts input missing any key.
 */
@Serializable
data class PlayerConfig(
    val id: Long = 1,
    val playlistId: Long? = null,
    val moduleId: Long? = null,
    val audioId: Long? = null,
    val speed: Float = 1.25f,
    val position: Long = 0L,
    val repeatMode: Int = 0,
    val subtitleBrightnessColor: Int? = 8,
)
