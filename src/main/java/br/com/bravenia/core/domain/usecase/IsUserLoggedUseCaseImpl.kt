/*
 * Treats the user as logged in only when the DAO holds both a user record and a user key, so
 * either one missing gives false.
 */
package br.com.bravenia.core.domain.usecase

import br.com.bravenia.io.data.database.dao.UserDao

class IsUserLoggedUseCaseImpl(
    private val userDao: UserDao
) : IsUserLoggedUseCase {

    override suspend fun execute(): Boolean {
        val user = userDao.getUser()
        val userKey = userDao.getUserKey()
        return user != null && userKey != null
    }
}
