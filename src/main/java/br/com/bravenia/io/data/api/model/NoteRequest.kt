/*
 * Note fields with a colorId instead of a Color, and without ids or timestamps.
 */
package br.com.bravenia.io.data.api.model

data class NoteRequest(
    val trackId: Long,
    val colorId: Long,
    val rangeFrom: Long,
    val rangeTo: Long,
    val hash: String
)
