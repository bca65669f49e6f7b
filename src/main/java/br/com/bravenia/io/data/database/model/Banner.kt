/*
 * Defines a banner row for the Room banners table, keyed by idBanner, that kotlinx serialization
 * can also encode and decode.
 */
package br.com.bravenia.io.data.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Serializable
@Entity(tableName = "banners")
data class Banner(
    @PrimaryKey
    val idBanner: Long,
    val link: String?,
    val image: String,
    val order: Int,
    val freeUser: Boolean?,
    val freemiumUser: Boolean?,
    val courseId: Long?
)
