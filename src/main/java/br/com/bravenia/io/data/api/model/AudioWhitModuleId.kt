/*
 * Mirrors the Audio fields, but module is a Long rather than a Module object, and there is no
 * userProgress field.
 */
package br.com.bravenia.io.data.api.model

import java.util.Date

data class AudioWhitModuleId (
    val id:Long,
    val title:String,
    val created:Date,
    val modified:Date,
    val duration:Long,
    val subtitle:String? =null,
    val audio_file:String,
    val is_featured:Boolean,
    val featured_order:Int,
    val user_played:Boolean,
    val module:Long
)
