/*
 * Reads the stored user and reports its advertisement feature flag, giving false when no user is
 * stored.
 */
package br.com.bravenia.core.domain.usecase

import br.com.bravenia.io.data.database.dao.UserDao

class IsUserFreemiumUseCaseImpl(
    private val userDao: UserDao
) : IsUserFreemiumUseCase {

    override suspend fun execute(): Boolean {
        val user = userDao.getUser()
        return user?.featureAdvertisement ?: false
    }
}
