/*
 * Clears every course cache by deleting the course records through the DAO, then each plain file
 * in "<filesDir>/caches/courses". Subdirectories and their contents are left in place.
 */
package br.com.bravenia.io.data.usecase

import android.app.Application
import br.com.bravenia.io.data.database.dao.CacheEndpointDao
import java.io.File

class ClearCacheCoursesUseCaseImpl(private val application: Application, private val cacheEndpointDao: CacheEndpointDao):ClearCacheCoursesUseCase {
    override suspend fun execute() {
        try {
            cacheEndpointDao.deleteCacheCourses()
            val coursePath = "${application.filesDir.absolutePath}/caches/${CacheEndpoints.COURSES.cacheName}"
            val dir = File(coursePath)
            // If the directory is missing, listFiles() gives null and the resulting exception is
            // caught below. The DAO deletion has already happened by then.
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
