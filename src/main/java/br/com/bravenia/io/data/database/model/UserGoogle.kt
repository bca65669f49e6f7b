/*
 * Pairs an optional User with a flag marking it as new.
 */
package br.com.bravenia.io.data.database.model

data class UserGoogle(
    val user: User?,
    val isNewUser: Boolean
)
