/*
 * Room row in the authors table, also serializable, with both dates encoded by DateSerializer.
 */
package br.com.bravenia.io.data.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import br.com.bravenia.io.data.serializer.DateSerializer
import java.util.Date
import kotlinx.serialization.Serializable

/**
 * Every field is non-null without a default, so each must be supplied.
 */
@Serializable
@Entity(tableName = "authors")
data class Author(
    @PrimaryKey
    val idAuthor: Long,
    @Serializable(with = DateSerializer::class) val createdIn: Date,
    @Serializable(with = DateSerializer::class) val modifiedIn: Date,
    val name: String,
    val image: String
)
