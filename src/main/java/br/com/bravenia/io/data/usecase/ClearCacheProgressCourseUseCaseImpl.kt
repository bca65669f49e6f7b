/*
 * Removes one course's cached progress entry: it deletes the DAO record for the cache path, then
 * deletes the file at that same path. Any exception is printed rather than thrown.
 */
package br.com.bravenia.io.data.usecase

import android.app.Application
import br.com.bravenia.io.data.database.dao.CacheEndpointDao
import java.io.File

class ClearCacheProgressCourseUseCaseImpl(
    private val application: Application,
    private val cacheEndpointDao: CacheEndpointDao
) : ClearCacheProgressCourseUseCase {
    override suspend fun execute(courseId: Long) {
        try {
            // For example, courseId 7 gives <filesDir>/caches/<cacheName>/7.cache.
            val path = application.filesDir.absolutePath + "/caches/" + CacheEndpoints.PROGRESS_COURSES.cacheName + "/$courseId.cache"
            cacheEndpointDao.deleteCache(path)
            val file = File(path)
            file.delete()
        } catch (ex: Exception) {
            print(ex.message)
        }
    }

}
