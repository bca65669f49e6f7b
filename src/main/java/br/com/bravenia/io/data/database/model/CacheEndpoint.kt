package br.com.bravenia.io.data.database.model

import br.com.bravenia.io.data.serializer.DateSerializer
import java.util.Date
import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization has no built-in Date serializer, so createdIn names DateSerializer.
 */
@Serializable
data class CacheEndpoint(
    val path: String,
    @Serializable(with = DateSerializer::class)
    val createdIn: Date,
    val contentType: String,
    val contentLength: Long
)
