/*
 * Contract for a suspending, argument-free update of user analytics data.
 */
package br.com.bravenia.core.domain.usecase

interface UpdateUserAnalyticsUseCase {
    suspend fun execute()
}
