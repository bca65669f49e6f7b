/*
 * Contract for a suspending operation that removes a favorite by course id.
 */
package br.com.bravenia.home.domain.usecase

interface UnFavoriteCourseUseCase {
    suspend fun execute(idCourse: Long)
}
