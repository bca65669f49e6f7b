/*
 * Bundles an id, name, menu id, image, ordering value, two label strings, an Audio track and a
 * CourseWithoutModules.
 */
package br.com.bravenia.io.data.api.model

data class InterestField(
    val id: Long,
    val name: String,
    val menuId: Long,
    val image: String,
    val order: Long,
    val track: Audio,
    val labelChargedManyTimes: String,
    val labelLearnThat: String,
    val course: CourseWithoutModules
)
