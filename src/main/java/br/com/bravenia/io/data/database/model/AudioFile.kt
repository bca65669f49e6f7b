package br.com.bravenia.io.data.database.model

import br.com.bravenia.io.data.serializer.DateSerializer
import java.util.Date
import kotlinx.serialization.Serializable

/**
 * Only idAudio is required; missing fields decode as null defaults.
 */
@Serializable
data class AudioFile(
    val idAudio: Long,
    val filePath: String? = null,
    @Serializable(with = DateSerializer::class) val modifiedIn: Date? = null,
    val audioDuration: Long? = null,
)
