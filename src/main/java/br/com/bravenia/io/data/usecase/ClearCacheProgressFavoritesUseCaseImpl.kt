/*
 * Clears the favorites progress cache. It first deletes the menu cache records through the DAO,
 * then deletes each plain file in the favorites cache directory and leaves subdirectories in
 * place. Failures are printed, not thrown.
 */
package br.com.bravenia.io.data.usecase

import android.app.Application
import br.com.bravenia.io.data.database.dao.CacheEndpointDao
import java.io.File

class ClearCacheProgressFavoritesUseCaseImpl(
    private val application: Application,
    private val cacheEndpointDao: CacheEndpointDao
) : ClearCacheProgressFavoritesUseCase {
    override suspend fun execute() {
        try {
            cacheEndpointDao.deleteCacheMenus()
            val path = application.filesDir.absolutePath + "/caches/" + CacheEndpoints.PROGRESS_FAVORITES.cacheName
            val cacheDir = File(path)
            // If the directory does not exist, listFiles gives null and this call throws; the
            // catch below absorbs it.
            cacheDir.listFiles().forEach {
                if (!it.isDirectory) {
                    it.delete()
                }
            }
        } catch (ex: Exception) {
            print(ex.message)
        }
    }

}
