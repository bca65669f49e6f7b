/*
 * Stores a course as a Room row in the courses table, keyed by idCourse, and serializes it with
 * both dates passing through DateSerializer.
 */
package br.com.bravenia.io.data.database.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import br.com.bravenia.io.data.serializer.DateSerializer
import java.util.Date
import kotlinx.serialization.Serializable

/**
 * The ColumnInfo rename only changes the database column to id; serialized output still uses the
 * field name idCourse.
 */
@Serializable
@Entity(tableName = "courses")
data class Course (
    @PrimaryKey
    @ColumnInfo(name = "id")
    val idCourse: Long,
    val title: String,
    @Serializable(with = DateSerializer::class)
    val createdIn: Date,
    @Serializable(with = DateSerializer::class)
    val modifiedIn: Date,
    val idAuthorCourse: Long
)
