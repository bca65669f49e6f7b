/*
 * Declares a non-suspending entry point for starting analytics.
 */
package br.com.bravenia.core.domain.usecase

interface StartAnalyticsUseCase {
    fun execute()
}
