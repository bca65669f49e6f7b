/*
 * Carries an access_token plus an optional list of interest field ids and an optional main one.
 */
package br.com.bravenia.io.data.api.model

data class LoginFacebook (
    val access_token: String,
    val interestFields: List<Long>?,
    val mainInterestField: Long?
)
