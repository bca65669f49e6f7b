/*
 * Immutable, serializable record of one audio track; filePath and isAdvertisement have defaults,
 * so serialized input may omit them.
 */
package br.com.bravenia.home.service

import kotlinx.serialization.Serializable

@Serializable
data class AudioPlayerMedia3(
    val idAudio: Long,
    val title: String,
    val audioDuration: Long,
    val audioFile: String,
    val order: Int,
    val played: Boolean,
    val idModuleAudio: Long,
    val filePath: String? = null,
    val isAdvertisement: Boolean = false
)
