/*
 * Immutable playlist record with owner, color, optional icon, visibility flag, timestamps and its
 * tracks, compared by value.
 */
package br.com.bravenia.io.data.api.model

import java.util.Date

data class Playlist(
    val id: Long,
    val title: String,
    val owner: Long,
    val owner_name: String,
    val color: Color,
    val icon: Icon?,
    val `public`: Boolean,
    val created: Date,
    val modified: Date,
    val isFree: Boolean,
    val tracks: List<AudioWithoutModule>
)
