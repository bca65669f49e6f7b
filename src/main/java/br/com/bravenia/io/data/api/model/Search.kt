/*
 * Tracks, modules and courses grouped together, and any of the three lists may be null.
 */
package br.com.bravenia.io.data.api.model

data class Search(
    val track: List<Audio>?,
    val module: List<Module>?,
    val course: List<Course>?
)
