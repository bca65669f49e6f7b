package br.com.bravenia.io.data.api.model

/**
 * Body of the e-mail and password login.
 */
data class Login(
    val email: String,
    val password: String
)
