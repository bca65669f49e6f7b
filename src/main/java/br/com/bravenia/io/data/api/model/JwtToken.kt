package br.com.bravenia.io.data.api.model

/**
 * The server's short-lived token for opening the web pages signed in.
 */
data class JwtToken(
    val token: String?
)
