/*
 * Stores a notification token locally, deleting the stored one first so that the new token
 * replaces it instead of sitting beside it.
 */
package br.com.bravenia.core.domain.usecase

import br.com.bravenia.io.data.database.dao.UserDao
import br.com.bravenia.io.data.database.model.UserNotificationToken

class SaveNotificationTokenUseCaseImpl(
    private val userDao: UserDao
) : SaveNotificationTokenUseCase {

    override suspend fun execute(token: String) {
        userDao.deleteUserNotificationToken()
        userDao.persisUserNotificationToken(UserNotificationToken(token))
    }

}
