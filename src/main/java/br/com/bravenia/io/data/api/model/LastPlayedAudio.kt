/*
 * Wraps a single non-null Audio track in its own value type.
 */
package br.com.bravenia.io.data.api.model

data class LastPlayedAudio(
    val track: Audio
)
