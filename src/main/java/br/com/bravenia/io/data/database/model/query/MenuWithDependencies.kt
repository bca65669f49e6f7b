package br.com.bravenia.io.data.database.model.query

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation
import br.com.bravenia.io.data.database.model.Audio
import br.com.bravenia.io.data.database.model.Banner
import br.com.bravenia.io.data.database.model.Course
import br.com.bravenia.io.data.database.model.Menu
import br.com.bravenia.io.data.database.model.MenuAudioFeaturedCrossRef
import br.com.bravenia.io.data.database.model.MenuAudioRecentCrossRef
import br.com.bravenia.io.data.database.model.MenuBannerCrossRef
import br.com.bravenia.io.data.database.model.MenuCourseCrossRef
import kotlinx.serialization.Serializable

/**
 * Tipo que encapsula um menu e todas as suas dependências.
 */
@Serializable
data class MenuWithDependencies(
    @Embedded
    val menu: Menu,
    @Relation(
        parentColumn = "idMenu",
        entityColumn = "idBanner",
        associateBy = Junction(MenuBannerCrossRef::class)
    )
    val banners: List<Banner>,
    @Relation(
        entity = Course::class,
        parentColumn = "idMenu",
        entityColumn = "id",
        associateBy = Junction(MenuCourseCrossRef::class, parentColumn = "menu_id", entityColumn = "course_id")
    )
    val courses: List<CourseWithDependencies>,
    @Relation(
        parentColumn = "idMenu",
        entityColumn = "id",
        associateBy = Junction(MenuAudioFeaturedCrossRef::class, parentColumn = "idMenu", entityColumn = "idAudio")
    )
    val featuredAudios: List<Audio>,
    @Relation(
        parentColumn = "idMenu",
        entityColumn = "id",
        associateBy = Junction(MenuAudioRecentCrossRef::class, parentColumn = "idMenu", entityColumn = "idAudio")
    )
    val recentAudios: List<Audio>
)
