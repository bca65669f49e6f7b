/*
 * Wraps a user's optional phone number as an immutable value.
 */
package br.com.bravenia.io.data.api.model

data class UserProfile(
    val phone_number: String?
)
