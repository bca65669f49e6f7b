/*
 * Removes one course's cache by asking the DAO to delete by the file path, then deleting that file
 * itself.
 */
package br.com.bravenia.io.data.usecase

import android.app.Application
import br.com.bravenia.io.data.database.dao.CacheEndpointDao
import java.io.File

class ClearCacheCourseUseCaseImpl(private val application: Application, private val cacheEndpointDao: CacheEndpointDao):ClearCacheCourseUseCase {
    override suspend fun execute(courseId: Long) {
        try {
            val coursePath = "${application.filesDir.absolutePath}/caches/${CacheEndpoints.COURSES.cacheName}"
            // For courseId 42 the path is "<filesDir>/caches/courses/42.cache", and the DAO and
            // File receive the same string.
            val path = "$coursePath/$courseId.cache"
            cacheEndpointDao.deleteCache(path)
            val file = File(path);
            file.delete()
        }catch (e:Exception){
            // Failures are only printed, so callers never see one.
            print(e.message)
        }
    }
}
