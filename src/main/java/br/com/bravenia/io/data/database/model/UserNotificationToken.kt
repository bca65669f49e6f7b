package br.com.bravenia.io.data.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The device's push notification token as stored locally. The API sends it as
 * io.data.api.model.UserNotificationToken.
 */
@Entity(tableName = "users_notifications_tokens")
data class UserNotificationToken(
    @PrimaryKey
    val token: String
)
