package br.com.bravenia.io.data.api.model

/**
 * The session key that login and register answer with; isNewUser tells a social login that made the
 * account.
 */
data class UserKey(
    val key: String,
    val isNewUser: Boolean
)
