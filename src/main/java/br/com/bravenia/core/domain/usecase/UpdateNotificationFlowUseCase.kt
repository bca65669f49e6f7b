/*
 * Declares a suspend call taking an optional flow title and a flow index.
 */
package br.com.bravenia.core.domain.usecase

interface UpdateNotificationFlowUseCase {
    suspend fun execute(flowTitle: String?, flowIndex: Long)
}
