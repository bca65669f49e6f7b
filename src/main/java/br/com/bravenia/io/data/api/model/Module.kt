/*
 * Immutable data class for one module, with an optional parent course, four nullable links and a
 * nullable podcastMode flag.
 */
package br.com.bravenia.io.data.api.model

/**
 * duration and userProgress default to 0 when omitted, but the parameters after each of them have
 * no defaults, so leaving either out requires named arguments.
 */
data class Module(val id: Long,
                  val name: String,
                  val title: String,
                  val description: String,
                  val is_free: Boolean,
                  val color: Color,
                  val order: Int,
                  val duration: Long = 0L,
                  val course: CourseWithoutModules?,
                  val userProgress: Long = 0L,
                  val link1: String?,
                  val link2: String?,
                  val link3: String?,
                  val link4: String?,
                  val podcastMode: Boolean?,
                  val image: String?)
