/*
 * Reads the stored user from userDao; one must exist, otherwise the !! throws
 * NullPointerException.
 */
package br.com.bravenia.core.domain.usecase

import br.com.bravenia.io.data.database.dao.UserDao
import br.com.bravenia.io.data.database.model.User

class GetUserLoggedUseCaseImpl(
    private val userDao: UserDao,
) : GetUserLoggedUseCase {
    override suspend fun execute(): User = userDao.getUser()!!
}
