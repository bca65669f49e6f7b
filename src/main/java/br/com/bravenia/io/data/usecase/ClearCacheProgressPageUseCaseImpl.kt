/*
 * Removes one page's cached progress entry: it deletes the DAO record for the cache path, then
 * deletes the file at that same path. Any exception is printed rather than thrown.
 */
package br.com.bravenia.io.data.usecase

import android.app.Application
import br.com.bravenia.io.data.database.dao.CacheEndpointDao
import java.io.File

class ClearCacheProgressPageUseCaseImpl(
    private val application: Application,
    private val cacheEndpointDao: CacheEndpointDao
) : ClearCacheProgressPageUseCase {
    override suspend fun execute(pageId: Long) {
        try {
            // For example, pageId 12 gives <filesDir>/caches/<cacheName>/12.cache.
            val path = application.filesDir.absolutePath + "/caches/" + CacheEndpoints.PROGRESS_PAGES.cacheName + "/$pageId.cache"
            cacheEndpointDao.deleteCache(path)
            val file = File(path)
            file.delete()
        } catch (ex: Exception) {
            print(ex.message)
        }
    }

}
