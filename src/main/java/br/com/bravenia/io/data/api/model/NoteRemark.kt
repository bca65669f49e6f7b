/*
 * Immutable remark text tied to one note through noteId, with timestamps.
 */
package br.com.bravenia.io.data.api.model

import java.util.Date

data class NoteRemark(
    val id: Long,
    val noteId: Long,
    val description: String,
    val createdAt: Date,
    val updatedAt: Date
)
