/*
 * A Room row for the menus table, keyed by idMenu and serializable with kotlinx.
 */
package br.com.bravenia.io.data.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * order may be null and defaults to zero.
 */
@Serializable
@Entity(tableName = "menus")
data class Menu(
    @PrimaryKey
    val idMenu: Long,
    val title: String,
    val order: Int? = 0,
    val image: String?
)
