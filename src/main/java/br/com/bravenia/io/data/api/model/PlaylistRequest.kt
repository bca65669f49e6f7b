/*
 * Playlist fields in which the color and the optional icon are plain Long ids.
 */
package br.com.bravenia.io.data.api.model

data class PlaylistRequest(
    val title: String,
    val color: Long,
    val icon: Long?,
    val `public`: Boolean
)
