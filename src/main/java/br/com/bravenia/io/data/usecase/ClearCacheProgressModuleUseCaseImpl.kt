/*
 * Removes one module's cached progress entry: it deletes the DAO record for the cache path, then
 * deletes the file at that same path. Any exception is printed rather than thrown.
 */
package br.com.bravenia.io.data.usecase

import android.app.Application
import br.com.bravenia.io.data.database.dao.CacheEndpointDao
import java.io.File

class ClearCacheProgressModuleUseCaseImpl(
    private val application: Application,
    private val cacheEndpointDao: CacheEndpointDao
) : ClearCacheProgressModuleUseCase {
    override suspend fun execute(moduleId: Long) {
        try {
            // For example, moduleId 3 gives <filesDir>/caches/<cacheName>/3.cache.
            val path = application.filesDir.absolutePath + "/caches/" + CacheEndpoints.PROGRESS_MODULES.cacheName + "/$moduleId.cache"
            cacheEndpointDao.deleteCache(path)
            val file = File(path)
            file.delete()
        } catch (ex: Exception) {
            print(ex.message)
        }
    }

}
