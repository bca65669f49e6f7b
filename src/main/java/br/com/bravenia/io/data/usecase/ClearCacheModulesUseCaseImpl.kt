/*
 * Declares a suspending operation that clears the cache of every module.
 */
package br.com.bravenia.io.data.usecase

import android.app.Application
import br.com.bravenia.io.data.database.dao.CacheEndpointDao
import java.io.File

/**
 * Wipes the whole module cache by deleting module records through the DAO, then each non-directory
 * file in "<filesDir>/caches/modules". Folders inside that directory are left untouched.
 */
class ClearCacheModulesUseCaseImpl(private val application: Application, private val cacheEndpointDao: CacheEndpointDao):ClearCacheModulesUseCase {
    override suspend fun execute() {
        try {
            cacheEndpointDao.deleteCacheModules()
            val modulePath = "${application.filesDir.absolutePath}/caches/${CacheEndpoints.MODULES.cacheName}"
            val dir = File(modulePath)
            // listFiles() returns null when the directory does not exist. The exception this
            // raises is caught and printed after the DAO records are already gone.
            dir.listFiles().forEach{
                if(!it.isDirectory){
                    it.delete()
                }
            }
        }catch (e:Exception){
            print(e.message)
        }

    }
}
