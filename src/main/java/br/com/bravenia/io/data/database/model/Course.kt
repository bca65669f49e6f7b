package br.com.bravenia.io.data.database.model

import br.com.bravenia.io.data.serializer.DateSerializer
import java.util.Date
import kotlinx.serialization.Serializable

/**
 * Each Date field needs DateSerializer; without it the serialization plugin rejects this class.
 */
@Serializable
data class Course (
    val idCourse: Long,
    val title: String,
    @Serializable(with = DateSerializer::class)
    val createdIn: Date,
    @Serializable(with = DateSerializer::class)
    val modifiedIn: Date,
    val idAuthorCourse: Long
)
