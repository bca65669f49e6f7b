/*
 * Serializable pairing of an audio with its loaded dependencies and the name of the content it
 * belongs to.
 */
package br.com.bravenia.home.service

import br.com.bravenia.io.data.database.model.query.AudioWithDependencies
import kotlinx.serialization.Serializable

@Serializable
data class PlayableAudio(
    val audio: AudioWithDependencies,
    val contentName: String,
)
