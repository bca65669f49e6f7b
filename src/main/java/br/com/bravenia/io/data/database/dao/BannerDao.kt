package br.com.bravenia.io.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import br.com.bravenia.io.data.database.model.Banner

@Dao
interface BannerDao {

    /**
     * ABORT: a conflicting banner throws instead of overwriting the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun persistBanner(vararg banners: Banner)

    @Delete
    suspend fun deleteBanner(vararg banners: Banner)
}
