/*
 * A Room join table pairing menu ids with banner ids.
 */
package br.com.bravenia.io.data.database.model

import androidx.room.Entity

/**
 * The composite key lets each menu–banner pair appear only once.
 */
@Entity(tableName = "menu_banner_cross_ref", primaryKeys = ["idMenu", "idBanner"])
data class MenuBannerCrossRef(
    val idMenu: Long,
    val idBanner: Long
)
