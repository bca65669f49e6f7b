package br.com.bravenia.io.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import br.com.bravenia.io.data.database.model.Author

@Dao
interface AuthorDao {

    /**
     * REPLACE: every module, course and menu load stores its course's author again, so a row with the
     * same id is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun persistAuthor(vararg authors: Author)

    @Delete
    suspend fun deleteAuthor(vararg authors: Author)
}
