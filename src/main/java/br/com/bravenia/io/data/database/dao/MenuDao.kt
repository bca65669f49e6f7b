/*
 * Room access to menus and the four link tables that tie each menu to its banners, courses,
 * featured audios and recent audios. getMenus loads every menu with the rows those links reach in
 * one transaction. Each link table is emptied by its own delete, which has no menu filter, and is
 * filled through REPLACE inserts, so a link that is already stored is overwritten rather than
 * failing.
 */
package br.com.bravenia.io.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import br.com.bravenia.io.data.database.model.Menu
import br.com.bravenia.io.data.database.model.MenuAudioFeaturedCrossRef
import br.com.bravenia.io.data.database.model.MenuAudioRecentCrossRef
import br.com.bravenia.io.data.database.model.MenuBannerCrossRef
import br.com.bravenia.io.data.database.model.MenuCourseCrossRef
import br.com.bravenia.io.data.database.model.query.MenuWithDependencies

@Dao
interface MenuDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun persistMenu(vararg menus: Menu)

    /**
     * Clears all menus at once; the link tables have their own deletes below.
     */
    @Query("DELETE FROM menus")
    suspend fun deleteMenus()

    @Transaction
    @Query("SELECT * FROM menus")
    suspend fun getMenus(): List<MenuWithDependencies>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBannerCrossRef(vararg banners: MenuBannerCrossRef)

    /**
     * Empties the banner links of every menu, not of one menu.
     */
    @Query("DELETE FROM menu_banner_cross_ref")
    suspend fun deleteMenuBanners()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCourseCrossRef(vararg courses: MenuCourseCrossRef)

    @Query("DELETE FROM menu_course_cross_ref")
    suspend fun deleteMenuCourses()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAudioFeaturedCrossRef(vararg audios: MenuAudioFeaturedCrossRef)

    @Query("DELETE FROM menu_audio_featured_cross_ref")
    suspend fun deleteMenuFeaturedAudios()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAudioRecentCrossRef(vararg audios: MenuAudioRecentCrossRef)

    @Query("DELETE FROM menu_audio_recent_cross_ref")
    suspend fun deleteMenuRecentAudios()

    /**
     * Reverse lookup: ids of every menu that lists the course, e.g. a course on two menus gives
     * two ids.
     */
    @Query("SELECT menu_id FROM menu_course_cross_ref WHERE course_id = :courseId")
    suspend fun getMenuByCourse(courseId: Long): List<Long>?

    @Query("SELECT * FROM menu_course_cross_ref WHERE menu_id = :menuId")
    suspend fun getCoursesRelation(menuId: Long): List<MenuCourseCrossRef>?
}
