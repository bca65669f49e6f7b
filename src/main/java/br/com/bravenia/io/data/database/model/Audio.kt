/*
 * Describes one audio record, stored as a row of the Room table audios and serializable with
 * kotlinx.serialization, with both dates going through DateSerializer.
 */
package br.com.bravenia.io.data.database.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import br.com.bravenia.io.data.serializer.DateSerializer
import java.util.Date
import kotlinx.serialization.Serializable

/**
 * idAudio is stored in column id and idModuleAudio in module_id. Other columns keep their property
 * names. A missing subtitle defaults to null, and a missing userProgress defaults to 0.
 */
@Serializable
@Entity(tableName = "audios")
data class Audio(
    @PrimaryKey
    @ColumnInfo(name = "id")
    val idAudio: Long,
    val title: String,
    @Serializable(with = DateSerializer::class)
    val createdIn: Date,
    @Serializable(with = DateSerializer::class)
    val modifiedIn: Date,
    val audioDuration: Long,
    val subtitle: String? = null,
    val audioFile: String,
    val order: Int,
    val played: Boolean,
    @ColumnInfo(name = "module_id")
    val idModuleAudio: Long,
    val userProgress: Long = 0L
)
