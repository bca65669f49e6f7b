/*
 * A Room join table pairing menu ids with featured audio ids.
 */
package br.com.bravenia.io.data.database.model

import androidx.room.Entity

/**
 * The composite key lets each menu–audio pair appear only once.
 */
@Entity(tableName = "menu_audio_featured_cross_ref", primaryKeys = ["idMenu", "idAudio"])
data class MenuAudioFeaturedCrossRef(
    val idMenu: Long,
    val idAudio: Long
)
