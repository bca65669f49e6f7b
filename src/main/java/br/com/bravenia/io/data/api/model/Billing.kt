/*
 * Immutable record pairing an id with two Boolean flags under snake_case property names.
 */
package br.com.bravenia.io.data.api.model

data class Billing(
    val id: Long,
    val use_play_billing: Boolean,
    val use_pagarme: Boolean
)
