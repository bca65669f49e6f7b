package br.com.bravenia.io.data.database.model

/**
 * Has the same id pair as the featured link but is a distinct type, so the two aren't
 * interchangeable.
 */
data class MenuAudioRecentCrossRef(
    val idMenu: Long,
    val idAudio: Long
)
