/*
 * Immutable module record carrying its display text, color, order, optional links, image and
 * podcast flag; course and tracks may be null.
 */
package br.com.bravenia.io.data.api.model

data class ModuleWithTracks(
    val id: Long,
    val name: String,
    val title: String,
    val description: String,
    val is_free: Boolean,
    val color: Color,
    val order: Int,
    val course: CourseWithoutModules?,
    val tracks: List<AudioWhitModuleId>?,
    val link1: String?,
    val link2: String?,
    val link3: String?,
    val link4: String?,
    val podcastMode: Boolean?,
    val image: String?
)
