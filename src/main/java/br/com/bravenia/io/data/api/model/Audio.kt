/*
 * Immutable record of an audio item that embeds its full Module object; subtitle defaults to null
 * and userProgress to zero.
 */
package br.com.bravenia.io.data.api.model

import java.util.Date

data class Audio (
    val id:Long,
    val title:String,
    val created:Date,
    val modified:Date,
    val duration:Long,
    val subtitle:String? = null,
    val audio_file:String,
    val is_featured:Boolean,
    val featured_order:Int,
    val user_played:Boolean,
    val module:Module,
    val userProgress:Long = 0)
