/*
 * Fetches the current user from UserApi and saves it through UserDao, copying the response fields
 * into a database User; nothing runs when systemApi.canAccessApi() is false.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.core.domain.usecase.notThrowException
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.UserApi
import br.com.bravenia.io.data.database.dao.UserDao
import br.com.bravenia.io.data.database.model.User

class UpdateUserUseCaseImpl(private val userDao: UserDao,
                            private val userApi: UserApi,
                            private val systemApi: SystemApi) : UpdateUserUseCase {

    override suspend fun execute() {
        // Returning here skips both the request and the write, so the stored user stays as it was.
        if (!systemApi.canAccessApi()) return

        notThrowException {
            val user = http { userApi.getUser() }
            // The !! throws inside the notThrowException block if http yields null; a missing
            // profile just leaves the phone number null.
            userDao.persistUser(User(user!!.pk, user.full_name, user.username, user.email, user.premium, user.profile?.phone_number,
                    user.permissions, user.planExpiration, user.isPerpetual, user.interestFields, user.mainInterestField,
                    user.mainInterestFieldMenuId, user.receiptValidity, user.featureAdvertisement))
        }
    }
}
