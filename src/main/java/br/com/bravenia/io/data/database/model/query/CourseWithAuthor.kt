/*
 * Room query result that embeds a course's columns and attaches the author whose idAuthor matches
 * its idAuthorCourse.
 */
package br.com.bravenia.io.data.database.model.query

import androidx.room.Embedded
import androidx.room.Relation
import br.com.bravenia.io.data.database.model.Author
import br.com.bravenia.io.data.database.model.Course
import kotlinx.serialization.Serializable

/**
 * Serializable, so a course and its author can be encoded together as one object.
 */
@Serializable
data class CourseWithAuthor(
    @Embedded
    val course: Course,
    @Relation(parentColumn = "idAuthorCourse", entityColumn = "idAuthor")
    val author: Author
)
