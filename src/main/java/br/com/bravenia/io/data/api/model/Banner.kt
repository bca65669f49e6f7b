/*
 * Immutable banner record; link and courseId are nullable, so either may be absent.
 */
package br.com.bravenia.io.data.api.model

data class Banner(
    val id: Long,
    val link: String?,
    val image: String,
    val order: Int,
    val freeUser: Boolean,
    val freemiumUser: Boolean,
    val courseId: Long?
)
