/*
 * Immutable named colour record; hex_value is kept as a plain String, never parsed here.
 */
package br.com.bravenia.io.data.api.model

data class Color(
    val id: Long,
    val hex_value: String,
    val name: String
)
