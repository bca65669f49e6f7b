package br.com.bravenia.io.data.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The stored session key. key may be null, so rows are keyed by a generated id instead; callers
 * clear the table before persisting, and UserDao reads the first row.
 */
@Entity(tableName = "users_keys")
data class UserKey(
    val key: String?,
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0
)
