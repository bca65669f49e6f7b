package br.com.bravenia.io.data.database.model.query

import br.com.bravenia.io.data.database.model.Audio
import br.com.bravenia.io.data.database.model.Banner
import br.com.bravenia.io.data.database.model.Menu
import kotlinx.serialization.Serializable

/**
 * Tipo que encapsula um menu e todas as suas dependências.
 */
@Serializable
data class MenuWithDependencies(
    val menu: Menu,
    val banners: List<Banner>,
    val courses: List<CourseWithDependencies>,
    val featuredAudios: List<Audio>,
    val recentAudios: List<Audio>
)
