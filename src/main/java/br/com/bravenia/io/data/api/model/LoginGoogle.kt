/*
 * Has the same shape as LoginFacebook, except the token field is named google_token.
 */
package br.com.bravenia.io.data.api.model

data class LoginGoogle(
    val google_token: String,
    val interestFields: List<Long>?,
    val mainInterestField: Long?
)
