/*
 * Room row in audios_files that kotlinx.serialization can also encode, with its date going through
 * DateSerializer.
 */
package br.com.bravenia.io.data.database.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import br.com.bravenia.io.data.serializer.DateSerializer
import java.util.Date
import kotlinx.serialization.Serializable

/**
 * Only idAudio must be given; the other fields default to null when absent.
 */
@Serializable
@Entity(tableName = "audios_files")
data class AudioFile(
    @PrimaryKey
    @ColumnInfo(name = "audio_id")
    val idAudio: Long,
    val filePath: String? = null,
    @Serializable(with = DateSerializer::class) val modifiedIn: Date? = null,
    val audioDuration: Long? = null,
)
