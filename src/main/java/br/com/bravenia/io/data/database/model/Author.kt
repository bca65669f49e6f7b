package br.com.bravenia.io.data.database.model

import br.com.bravenia.io.data.serializer.DateSerializer
import java.util.Date
import kotlinx.serialization.Serializable

/**
 * Every field is required when decoding; a missing key fails deserialization.
 */
@Serializable
data class Author(
    val idAuthor: Long,
    @Serializable(with = DateSerializer::class) val createdIn: Date,
    @Serializable(with = DateSerializer::class) val modifiedIn: Date,
    val name: String,
    val image: String
)
