/*
 * Contract for a suspending logout action that returns no result.
 */
package br.com.bravenia.core.domain.usecase

interface LogoutUseCase {

    suspend fun execute()
}
