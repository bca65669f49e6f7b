package br.com.bravenia.io.data.database.model

import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails when any key is missing.
 */
@Serializable
data class Mentor(
    val idMentor: Long,
    val title: String,
    val link: String,
    val image: String,
    val isFree: Boolean,
    val fav: Boolean,
    val order: Long
)
