/*
 * Immutable value holding an icon's numeric id, image string and name.
 */
package br.com.bravenia.io.data.api.model

data class Icon(
    val id: Long,
    val image: String,
    val name: String
)
