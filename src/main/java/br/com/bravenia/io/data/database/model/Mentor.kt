/*
 * Defines one mentor as both a Room row in the "mentors" table, keyed by idMentor, and a
 * kotlinx-serializable object.
 */
package br.com.bravenia.io.data.database.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * Column and serialized names follow the property names, except idMentor, whose column is "id".
 */
@Serializable
@Entity(tableName = "mentors")
data class Mentor(
    @PrimaryKey
    @ColumnInfo(name = "id")
    val idMentor: Long,
    val title: String,
    val link: String,
    val image: String,
    val isFree: Boolean,
    val fav: Boolean,
    val order: Long
)
