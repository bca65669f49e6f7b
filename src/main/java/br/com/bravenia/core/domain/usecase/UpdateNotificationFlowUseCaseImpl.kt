/*
 * Sends the notification flow title and index to the user API only when the system API permits
 * access.
 */
package br.com.bravenia.core.domain.usecase

import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.UserApi

// Atualiza o flow de notificações no servidor
class UpdateNotificationFlowUseCaseImpl(
    private val userApi: UserApi,
    private val systemApi: SystemApi
) : UpdateNotificationFlowUseCase {

    override suspend fun execute(flowTitle: String?, flowIndex: Long) {
        // Returning here gives callers no signal that nothing was sent.
        if (!systemApi.canAccessApi()) return

        http {
            userApi.updateNotificationFlow(flowTitle, flowIndex)
        }
    }
}
