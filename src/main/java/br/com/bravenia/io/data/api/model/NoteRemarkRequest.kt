/*
 * Carries only a remark's description, without the ids or timestamps NoteRemark holds.
 */
package br.com.bravenia.io.data.api.model

data class NoteRemarkRequest(
    val description: String
)
