/*
 * Marks a mentor, by id, as a favorite, returning nothing.
 */
package br.com.bravenia.home.domain.usecase

interface FavoriteMentorUseCase {
    suspend fun execute(idMentor: Long)
}
