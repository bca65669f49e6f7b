/*
 * Course record matching Course's fields except modules, which is replaced by a nullable duration.
 */
package br.com.bravenia.io.data.api.model

import java.util.Date

data class CourseWithoutModules(
    val id: Long,
    val title: String,
    val created: Date,
    val modified: Date,
    val author: Author,
    val duration: Long?
)
