package br.com.bravenia.io.data.database.model

import kotlinx.serialization.Serializable

/**
 * A missing favorite key decodes as false; idCourse is required.
 */
@Serializable
data class CourseFavorite(
    val idCourse: Long,
    val favorite: Boolean = false,
)
