/*
 * Room access to the mentors table: inserts that fail on a stored key, deletes, and a read of a
 * fixed first page.
 */
package br.com.bravenia.io.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import br.com.bravenia.io.data.database.model.Mentor

@Dao
interface MentorDao {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun persistMentor(vararg mentors: Mentor)

    @Delete
    suspend fun deleteMentor(vararg mentors: Mentor)

    @Query("DELETE FROM mentors")
    suspend fun deleteAllMentors()

    /**
     * LIMIT 0,10 means offset 0 and count 10, so only the ten mentors with the lowest ids are
     * returned.
     */
    @Query("SELECT * FROM mentors ORDER BY mentors.id LIMIT 0,10")
    suspend fun getMentors(): List<Mentor>?
}
