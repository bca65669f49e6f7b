package br.com.bravenia.io.data.database.model

import br.com.bravenia.io.data.serializer.DateSerializer
import java.util.Date
import kotlinx.serialization.Serializable

/**
 * Dates go through DateSerializer; subtitle and userProgress may be absent when decoding,
 * defaulting to null and 0.
 */
@Serializable
data class Audio(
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
    val idModuleAudio: Long,
    val userProgress: Long = 0L
)
