/*
 * Declares a suspend action that updates the user and returns nothing.
 */
package br.com.bravenia.home.domain.usecase

interface UpdateUserUseCase {
    suspend fun execute()
}
