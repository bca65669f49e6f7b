/*
 * Registration data with two password fields; the phone number and both interest selections may be
 * null.
 */
package br.com.bravenia.io.data.api.model

data class Register(
    val full_name: String,
    val phone_number: String?,
    val email: String,
    val password1: String,
    val password2: String,
    val interestFields: List<Long>?,
    val mainInterestField: Long?
)
