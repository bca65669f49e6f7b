/*
 * Immutable value record for an author, embedded by both Course and CourseWithoutModules.
 */
package br.com.bravenia.io.data.api.model

import java.util.Date

data class Author(
    val id: Long,
    val created: Date,
    val modified: Date,
    val name: String,
    val image: String
)
