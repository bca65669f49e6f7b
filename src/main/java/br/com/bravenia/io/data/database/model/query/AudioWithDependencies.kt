package br.com.bravenia.io.data.database.model.query

import br.com.bravenia.io.data.database.model.Audio
import br.com.bravenia.io.data.database.model.AudioFile
import br.com.bravenia.io.data.database.model.Module
import kotlinx.serialization.Serializable

/**
 * With default settings, decoding allows a missing module, but audioFile has no default and must
 * appear.
 */
@Serializable
data class AudioWithDependencies(
    val audio: Audio,
    val module: Module? = null,
    val audioFile: AudioFile?
)
