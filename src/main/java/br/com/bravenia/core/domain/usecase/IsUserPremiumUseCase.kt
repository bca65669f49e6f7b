/*
 * Contract that answers, in a coroutine, whether the current user is premium.
 */
package br.com.bravenia.core.domain.usecase

interface IsUserPremiumUseCase {

    suspend fun execute(): Boolean
}
