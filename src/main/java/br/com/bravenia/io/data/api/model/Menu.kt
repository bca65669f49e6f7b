/*
 * Immutable data class for one menu: three separate banner lists, plus nullable course, featured
 * and recent audio lists and image; equality and copy() cover all of them.
 */
package br.com.bravenia.io.data.api.model

data class Menu(val id: Long,
                val title: String,
                val order: Int,
                val banners: List<Banner>,
                val bannersFreeUsers: List<Banner>,
                val bannersFreemiumUsers: List<Banner>,
                val courses: List<Course>?,
                val featured: List<Audio>?,
                val recent: List<Audio>?,
                val image: String?)
