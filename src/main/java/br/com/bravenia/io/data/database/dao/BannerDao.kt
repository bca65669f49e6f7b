package br.com.bravenia.io.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import br.com.bravenia.io.data.database.model.Banner

@Dao
interface BannerDao {

    /**
     * REPLACE: a banner stored by an earlier page load is overwritten, as a reload stores the same ids again.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun persistBanner(vararg banners: Banner)

    @Delete
    suspend fun deleteBanner(vararg banners: Banner)
}
