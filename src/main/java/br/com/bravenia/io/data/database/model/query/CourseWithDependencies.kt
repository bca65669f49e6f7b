package br.com.bravenia.io.data.database.model.query

import br.com.bravenia.io.data.database.model.Author
import br.com.bravenia.io.data.database.model.Course
import kotlinx.serialization.Serializable

/**
 * ModuleWithDependencies must also be serializable; the modules list keeps its given order.
 */
@Serializable
data class CourseWithDependencies(
    val course: Course,
    val author: Author,
    val modules: List<ModuleWithDependencies>
)
