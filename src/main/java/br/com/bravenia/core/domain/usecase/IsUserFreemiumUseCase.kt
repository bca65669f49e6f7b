/*
 * Contract that answers, in a coroutine, whether the current user is freemium.
 */
package br.com.bravenia.core.domain.usecase

interface IsUserFreemiumUseCase {

    suspend fun execute(): Boolean
}
