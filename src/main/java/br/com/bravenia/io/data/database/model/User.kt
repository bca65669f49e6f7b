/*
 * Room row for one user in the users table, keyed by idUser.
 */
package br.com.bravenia.io.data.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * Room cannot store the Date and List<Long> columns directly, so they depend on type converters
 * registered on the database.
 */
@Entity(tableName = "users")
data class User(
    @PrimaryKey
    val idUser: Long,
    val name: String,
    val userName: String,
    val email: String,
    val premium: Boolean,
    val phoneNumber: String?,
    val permissions: String?,
    val planExpiration: Date?,
    val isPerpetual: Boolean?,
    val interestFields : List<Long>?,
    val mainInterestField : Long?,
    val mainInterestFieldMenuId: Long?,
    val receiptValidity : Long?,
    val featureAdvertisement : Boolean?
)
