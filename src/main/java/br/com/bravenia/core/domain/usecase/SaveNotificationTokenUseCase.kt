/*
 * Contract for storing the device's push notification token locally.
 */
package br.com.bravenia.core.domain.usecase

interface SaveNotificationTokenUseCase {

    suspend fun execute(token: String)

}
