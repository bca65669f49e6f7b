/*
 * Immutable advertisement record holding two Date bounds, four Boolean flags and an Int interval;
 * unlike Banner, its link is never null.
 */
package br.com.bravenia.io.data.api.model

import java.util.Date

data class BannerAdvertisement(
    val id: Long,
    val dataInicio: Date,
    val dataFim: Date,
    val free: Boolean,
    val freemium: Boolean,
    val monthly: Boolean,
    val annual: Boolean,
    val backgroundImage: String,
    val image: String,
    val link: String,
    val showInterval: Int
)
