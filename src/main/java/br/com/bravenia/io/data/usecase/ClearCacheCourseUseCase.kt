/*
 * Declares a suspending operation that clears one course's cache, given its id.
 */
package br.com.bravenia.io.data.usecase

interface ClearCacheCourseUseCase {
    suspend fun execute(courseId:Long)
}
