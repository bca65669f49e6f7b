/*
 * Groups search results into audios, modules and courses, serializable through
 * kotlinx.serialization.
 */
package br.com.bravenia.io.data.database.model

import br.com.bravenia.io.data.database.model.query.AudioWithDependencies
import br.com.bravenia.io.data.database.model.query.CourseWithDependencies
import kotlinx.serialization.Serializable

/**
 * Each list may be null or empty, so readers must handle both cases.
 */
@Serializable
data class Search (
    val audios: List<AudioWithDependencies>?,
    val modules: List<Module>?,
    val courses: List<CourseWithDependencies>?
)
