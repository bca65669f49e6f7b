package br.com.bravenia.io.data.api.model

/**
 * Body of the password reset request.
 */
data class Email(
    val email: String
)
