/*
 * Room query result embedding a course, its author matched by idAuthorCourse, and all modules
 * whose course_id equals the course id.
 */
package br.com.bravenia.io.data.database.model.query

import androidx.room.Embedded
import androidx.room.Relation
import br.com.bravenia.io.data.database.model.Author
import br.com.bravenia.io.data.database.model.Course
import br.com.bravenia.io.data.database.model.Module
import kotlinx.serialization.Serializable

/**
 * Modules are read from Module entity rows but returned as ModuleWithDependencies items.
 */
@Serializable
data class CourseWithDependencies(
    @Embedded
    val course: Course,
    @Relation(parentColumn = "idAuthorCourse", entityColumn = "idAuthor")
    val author: Author,
    @Relation(entity = Module::class, parentColumn = "id", entityColumn = "course_id")
    val modules: List<ModuleWithDependencies>
)
