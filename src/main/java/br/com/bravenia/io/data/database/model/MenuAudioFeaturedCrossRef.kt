package br.com.bravenia.io.data.database.model

/**
 * Pairs a menu id with a featured audio id, one link per instance.
 */
data class MenuAudioFeaturedCrossRef(
    val idMenu: Long,
    val idAudio: Long
)
