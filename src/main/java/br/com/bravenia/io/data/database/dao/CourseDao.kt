/*
 * Room access to courses, each loaded with its related rows in one transaction, and to the
 * favorite rows in courses_favorites, which are found by course_id.
 */
package br.com.bravenia.io.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import br.com.bravenia.io.data.database.model.Course
import br.com.bravenia.io.data.database.model.CourseFavorite
import br.com.bravenia.io.data.database.model.query.CourseWithDependencies

@Dao
interface CourseDao {

    @Transaction
    @Query("SELECT * FROM courses WHERE id = :id")
    suspend fun getCourse(id: Long): CourseWithDependencies?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun persistCourse(vararg courses: Course)

    @Delete
    suspend fun deleteCourse(vararg courses: Course)

    /**
     * Null when the course has no favorite row.
     */
    @Query("SELECT * FROM courses_favorites WHERE course_id = :id")
    suspend fun getCourseFavorite(id: Long): CourseFavorite?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun persistCourseFavorite(courseFavorite: CourseFavorite)

    /**
     * Removes every favorite at once, not just one course's row.
     */
    @Query("DELETE FROM courses_favorites")
    suspend fun deleteAllCoursesfavorites()

    /**
     * Whole rows, so favorite is read too. The oldest favorites come first.
     */
    @Query("SELECT * FROM courses_favorites ORDER BY created_at ASC")
    suspend fun getCoursesFavorites(): List<CourseFavorite>?

    @Query("SELECT course_id FROM courses_favorites WHERE course_id = :courseId")
    suspend fun getFavorite(courseId: Long): Long?
}
