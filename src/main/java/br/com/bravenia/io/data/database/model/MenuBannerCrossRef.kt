package br.com.bravenia.io.data.database.model

/**
 * Links a menu to a banner by id; unlike the course link, it carries no order.
 */
data class MenuBannerCrossRef(
    val idMenu: Long,
    val idBanner: Long
)
