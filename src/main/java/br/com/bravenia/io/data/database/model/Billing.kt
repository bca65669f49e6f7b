/*
 * Room entity for the billing table holding two boolean flags, keyed by id.
 */
package br.com.bravenia.io.data.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "billing")
data class Billing(
    @PrimaryKey
    val id: Long,
    val usePlayBilling: Boolean,
    val usePagarme: Boolean
)
