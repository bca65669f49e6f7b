/*
 * Declares a suspending action that deletes the user and returns nothing.
 */
package br.com.bravenia.core.domain.usecase

interface DeleteUserUseCase {
    suspend fun execute()
}
