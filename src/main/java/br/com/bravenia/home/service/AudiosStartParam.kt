/*
 * Starting playback values; only the two nullable ids lack defaults and must be passed.
 */
package br.com.bravenia.home.service

data class AudiosStartParam(
    val moduleId: Long?,
    val playlistId: Long?,
    val playing: Boolean = false,
    val speed: Float = 1.0F,
    val repeatMode: Int = 0,
    val audioIndex: Int = 0,
    val audioPosition: Long = 0
)
