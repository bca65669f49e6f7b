package br.com.bravenia.io.data.database.model.query

import br.com.bravenia.io.data.database.model.Author
import br.com.bravenia.io.data.database.model.Course
import kotlinx.serialization.Serializable

@Serializable
data class CourseWithAuthor(
    val course: Course,
    val author: Author
)
