/*
 * Declares a suspending operation that takes a course id, for clearing that course's progress
 * cache.
 */
package br.com.bravenia.io.data.usecase

interface ClearCacheProgressCourseUseCase {
    suspend fun execute(courseId:Long)
}
