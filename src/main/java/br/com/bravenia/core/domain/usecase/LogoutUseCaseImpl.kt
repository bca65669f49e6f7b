/*
 * Signs the user out by attempting a remote logout only when the API access check passes, then
 * deleting the locally stored users and their keys in every case.
 */
package br.com.bravenia.core.domain.usecase

import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.UserApi
import br.com.bravenia.io.data.database.dao.UserDao

class LogoutUseCaseImpl(
    private val userDao: UserDao,
    private val userApi: UserApi,
    private val systemApi: SystemApi
) : LogoutUseCase {

    override suspend fun execute() {
        if (systemApi.canAccessApi()) {
            http {
                userApi.logout()
            }
        }
        userDao.deleteUsers()
        userDao.deleteUserKeys()
    }

}
