package br.com.bravenia.io.data.database.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * A missing favorite key decodes as false; idCourse is required.
 */
@Serializable
@Entity(tableName = "courses_favorites")
data class CourseFavorite(
    @PrimaryKey
    @ColumnInfo(name = "course_id")
    val idCourse: Long,
    val favorite: Boolean = false,
) {
    /**
     * When the row was written, in epoch millis, for CourseDao's ordering. Not part of equality
     * nor of the serialized form.
     */
    @Transient
    @ColumnInfo(name = "created_at")
    var createdAt: Long = System.currentTimeMillis()
}
