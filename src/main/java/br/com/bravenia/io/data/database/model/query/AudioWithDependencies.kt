/*
 * Room query result that embeds an Audio row and loads its Module and AudioFile through relations,
 * and is also serializable.
 */
package br.com.bravenia.io.data.database.model.query

import androidx.room.Embedded
import androidx.room.Relation
import br.com.bravenia.io.data.database.model.Audio
import br.com.bravenia.io.data.database.model.AudioFile
import br.com.bravenia.io.data.database.model.Module
import kotlinx.serialization.Serializable

/**
 * Module is matched by the audio's module_id against Module.id, and AudioFile by the audio's id
 * against AudioFile.audio_id.
 */
@Serializable
data class AudioWithDependencies(
    @Embedded
    val audio: Audio,
    @Relation(parentColumn = "module_id", entityColumn = "id")
    val module: Module? = null,
    @Relation(parentColumn = "id", entityColumn = "audio_id")
    val audioFile: AudioFile?
)
