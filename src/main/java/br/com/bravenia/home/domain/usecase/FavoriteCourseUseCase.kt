/*
 * Marks a course, by id, as a favorite, returning nothing.
 */
package br.com.bravenia.home.domain.usecase

interface FavoriteCourseUseCase {
    suspend fun execute(idCourse: Long)
}
