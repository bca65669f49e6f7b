/*
 * Contract for checking whether a course, given by id, is favorited.
 */
package br.com.bravenia.home.domain.usecase

interface GetCourseFavoriteUseCase {
    suspend fun execute(idCourse: Long): Boolean
}
