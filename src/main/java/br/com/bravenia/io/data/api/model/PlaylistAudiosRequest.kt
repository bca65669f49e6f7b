/*
 * Wraps a nullable track id list, so null is distinct from an empty list.
 */
package br.com.bravenia.io.data.api.model

data class PlaylistAudiosRequest(
    val track_ids: List<Long>?
)
