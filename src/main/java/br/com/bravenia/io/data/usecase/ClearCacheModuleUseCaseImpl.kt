/*
 * Removes a single module's cache by passing its file path to the DAO for deletion, then deleting
 * the file at that path.
 */
package br.com.bravenia.io.data.usecase

import android.app.Application
import br.com.bravenia.io.data.database.dao.CacheEndpointDao
import java.io.File

class ClearCacheModuleUseCaseImpl(private val application: Application, private val cacheEndpointDao: CacheEndpointDao):ClearCacheModuleUseCase {
    override suspend fun execute(moduleId:Long) {
        try {
            val modulePath = "${application.filesDir.absolutePath}/caches/${CacheEndpoints.MODULES.cacheName}"
            // For moduleId 7 the path becomes "<filesDir>/caches/modules/7.cache". The DAO and the
            // file deletion must use this identical string.
            val path = "$modulePath/$moduleId.cache"
            cacheEndpointDao.deleteCache(path)
            val file = File(path);
            file.delete()
        }catch (e:Exception){
            print(e.message)
        }
    }
}
