/*
 * Immutable note on a track span from rangeFrom to rangeTo; remarks may be null and subtitle
 * defaults to null.
 */
package br.com.bravenia.io.data.api.model

import java.util.Date

data class Note(
    val id: Long,
    val userId: Long,
    val trackId: Long,
    val rangeFrom: Long,
    val rangeTo: Long,
    val hash: String,
    val createdAt: Date,
    val updatedAt: Date,
    val color: Color,
    val remarks: List<NoteRemark>?,
    val subtitle: String? = null
)
