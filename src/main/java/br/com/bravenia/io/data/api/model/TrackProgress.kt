/*
 * Pairs a track id with a progress value, both held as Long.
 */
package br.com.bravenia.io.data.api.model

data class TrackProgress(
    val trackId: Long,
    val progress: Long,
)
