package br.com.bravenia.io.data.database.model

import kotlinx.serialization.Serializable

/**
 * Serializable; duration and userProgress fall back to 0 when missing from the decoded input.
 */
@Serializable
data class Module(
    val idModule: Long,
    val name: String,
    val title: String,
    val description: String,
    val free: Boolean,
    val color: String,
    val order: Int,
    val idCourseModule: Long,
    val duration: Long = 0L,
    val userProgress: Long = 0L,
    val link1: String?,
    val link2: String?,
    val link3: String?,
    val link4: String?,
    val podcastMode: Boolean?,
    val image: String?,
)
