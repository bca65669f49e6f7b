package br.com.bravenia.io.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import br.com.bravenia.io.data.database.model.Author

@Dao
interface AuthorDao {

    /**
     * ABORT: an author that conflicts with an existing row throws instead of replacing it.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun persistAuthor(vararg authors: Author)

    @Delete
    suspend fun deleteAuthor(vararg authors: Author)
}
