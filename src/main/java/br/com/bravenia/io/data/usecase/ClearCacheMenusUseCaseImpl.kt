/*
 * Empties the menus cache by first deleting its DAO records, then removing each plain file under
 * "<filesDir>/caches/menus". Nested directories are skipped.
 */
package br.com.bravenia.io.data.usecase

import android.app.Application
import br.com.bravenia.io.data.database.dao.CacheEndpointDao
import java.io.File

class ClearCacheMenusUseCaseImpl(private val application: Application, private val cacheEndpointDao: CacheEndpointDao):ClearCacheMenusUseCase {
    override suspend fun execute() {
        try {
            cacheEndpointDao.deleteCacheMenus()
            val menusPath = "${application.filesDir.absolutePath}/caches/${CacheEndpoints.MENUS.cacheName}"
            val dir = File(menusPath)
            // A missing directory makes listFiles() return null, which throws here. The catch only
            // prints it, so the call still returns normally.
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
