/*
 * Pairs a notification token with its type, which defaults to "android".
 */
package br.com.bravenia.io.data.api.model

data class UserNotificationToken(
    val token: String,
    val tokenType: String = "android"
)
