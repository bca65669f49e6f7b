/*
 * Contract that answers, in a coroutine, whether a user is logged in.
 */
package br.com.bravenia.core.domain.usecase

interface IsUserLoggedUseCase {

    suspend fun execute(): Boolean
}
