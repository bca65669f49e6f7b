/*
 * Stores one cached endpoint as a Room row keyed by its path, and makes the same class
 * serializable with kotlinx.serialization.
 */
package br.com.bravenia.io.data.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import br.com.bravenia.io.data.serializer.DateSerializer
import java.util.Date
import kotlinx.serialization.Serializable

/**
 * createdIn goes through DateSerializer, since kotlinx.serialization has no built-in serializer
 * for java.util.Date.
 */
@Serializable
@Entity(tableName = "cache_endpoints")
data class CacheEndpoint(
    @PrimaryKey
    val path: String,
    @Serializable(with = DateSerializer::class)
    val createdIn: Date,
    val contentType: String?,
    val contentLength: Long
)
