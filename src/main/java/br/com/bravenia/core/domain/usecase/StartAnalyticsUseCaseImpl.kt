/*
 * Implements StartAnalyticsUseCase, holding an Android Context passed at construction.
 */
package br.com.bravenia.core.domain.usecase

import android.content.Context

class StartAnalyticsUseCaseImpl(
    private val context: Context
): StartAnalyticsUseCase {

    override fun execute() {
    }
}
