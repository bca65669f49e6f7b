/*
 * Deletes the user remotely only when the API check passes, then clears the locally stored users
 * and user keys.
 */
package br.com.bravenia.core.domain.usecase

import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.UserApi
import br.com.bravenia.io.data.database.dao.UserDao

internal class DeleteUserUseCaseImpl(
    private val userDao: UserDao,
    private val userApi: UserApi,
    private val systemApi: SystemApi
) : DeleteUserUseCase {
    override suspend fun execute() {
        if (systemApi.canAccessApi()) {
            http { userApi.deleteUser() }
        }
        // The local rows are also cleared when the check fails and no remote call is made.
        userDao.deleteUsers()
        userDao.deleteUserKeys()
    }
}
