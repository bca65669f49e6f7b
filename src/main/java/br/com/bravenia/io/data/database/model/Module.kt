/*
 * Room stores each module as a row in the "modules" table, keyed by the "id" column and tied to
 * its course through "course_id"; duration and userProgress default to 0 and isOptional to false.
 */
package br.com.bravenia.io.data.database.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Serializable
@Entity(tableName = "modules")
data class Module(
    @PrimaryKey
    @ColumnInfo(name = "id")
    val idModule: Long,
    val name: String,
    val title: String,
    val description: String,
    val free: Boolean,
    val color: String,
    val order: Int,
    @ColumnInfo(name = "course_id")
    val idCourseModule: Long,
    val duration: Long = 0L,
    val userProgress: Long = 0L,
    val link1: String?,
    val link2: String?,
    val link3: String?,
    val link4: String?,
    val podcastMode: Boolean?,
    val image: String?,
    @ColumnInfo(name = "is_optional")
    val isOptional: Boolean = false,
)
