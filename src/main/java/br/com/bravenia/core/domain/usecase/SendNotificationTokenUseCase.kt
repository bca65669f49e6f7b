/*
 * Declares the contract for sending the notification token as a suspend call.
 */
package br.com.bravenia.core.domain.usecase

interface SendNotificationTokenUseCase {
    suspend fun execute()
}
