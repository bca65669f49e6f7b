/*
 * Sends the locally stored notification token to the backend through userApi, but only when a user
 * is stored and a token exists.
 */
package br.com.bravenia.core.domain.usecase

import br.com.bravenia.io.data.api.UserApi
import br.com.bravenia.io.data.api.model.UserNotificationToken
import br.com.bravenia.io.data.database.dao.UserDao

class SendNotificationTokenUseCaseImpl(
    private val userApi: UserApi,
    private val userDao: UserDao
): SendNotificationTokenUseCase {

    override suspend fun execute() {
        // Without a stored user, the method returns before reading the token.
        val user = userDao.getUser() ?: return
        val notificationToken = userDao.getUserNotificationToken()
        notificationToken?.let { userToken ->
            http { userApi.updateUserNotificationToken(UserNotificationToken(userToken.token)) }
        }
    }
}
