/*
 * Declares a suspending operation that clears the cache of all courses at once.
 */
package br.com.bravenia.io.data.usecase

interface ClearCacheCoursesUseCase {
    suspend fun execute()
}
