/*
 * Carries a color id, a numeric from-to range and a hash string.
 */
package br.com.bravenia.io.data.api.model

data class EditNoteRequest(
    val colorId: Long,
    val rangeFrom: Long,
    val rangeTo: Long,
    val hash: String
)
