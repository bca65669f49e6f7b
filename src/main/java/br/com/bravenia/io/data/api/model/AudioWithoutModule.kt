/*
 * Matches AudioWhitModuleId field for field, except that the Long module reference is named
 * module_id instead of module.
 */
package br.com.bravenia.io.data.api.model

import java.util.Date

data class AudioWithoutModule (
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
    val module_id:Long
)
