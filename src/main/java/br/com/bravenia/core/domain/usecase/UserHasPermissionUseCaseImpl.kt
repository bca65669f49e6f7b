/*
 * Answers the permission check from the locally stored user's permission list, returning false
 * when there is no user or no permission list.
 */
package br.com.bravenia.core.domain.usecase

import br.com.bravenia.io.data.database.dao.UserDao

class UserHasPermissionUseCaseImpl(private val userDao: UserDao): UserHasPermissionUseCase {
    override suspend fun execute(permission: String): Boolean {
        return userDao.getUser()?.permissions?.contains(permission) ?: false
    }
}
