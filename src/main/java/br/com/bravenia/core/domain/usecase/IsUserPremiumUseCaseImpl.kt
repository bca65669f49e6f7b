/*
 * Reads the stored user's premium flag and gives false when no user is stored.
 */
package br.com.bravenia.core.domain.usecase

import br.com.bravenia.io.data.database.dao.UserDao

class IsUserPremiumUseCaseImpl(
    private val userDao: UserDao
) : IsUserPremiumUseCase {

    override suspend fun execute(): Boolean {
        val user = userDao.getUser()
        return user?.premium ?: false
    }
}
