/*
 * Room access to cached endpoint records keyed by request path, with lookup and delete by exact
 * path and bulk deletes by path prefix.
 */
package br.com.bravenia.io.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import br.com.bravenia.io.data.database.model.CacheEndpoint

@Dao
interface CacheEndpointDao {

    @Query("SELECT * FROM cache_endpoints WHERE path = :path")
    suspend fun getCacheEndpoint(path: String): CacheEndpoint?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun persistCacheEndpoint(vararg cacheEndpoints: CacheEndpoint)

    @Query("DELETE FROM cache_endpoints WHERE path = :path")
    suspend fun deleteCache(path: String)

    /**
     * The trailing % removes every path starting with modules/course/, e.g. modules/course/7 and
     * modules/course/7/extra.
     */
    @Query("DELETE FROM cache_endpoints WHERE path LIKE 'modules/course/%'")
    suspend fun deleteCacheModules()

    /**
     * No slash before %, so menus/home and any path merely starting with it, such as
     * menus/homepage, are removed.
     */
    @Query("DELETE FROM cache_endpoints WHERE path LIKE 'menus/home%'")
    suspend fun deleteCacheMenus()

    @Query("DELETE FROM cache_endpoints WHERE path LIKE 'courses/%'")
    suspend fun deleteCacheCourses()
}
