/*
 * Immutable record of an advertisement's text, duration and audio file.
 */
package br.com.bravenia.io.data.api.model

data class Advertisement(
    val id:Long,
    val title:String,
    val description:String,
    val duration:Long,
    val audio_file:String
)
