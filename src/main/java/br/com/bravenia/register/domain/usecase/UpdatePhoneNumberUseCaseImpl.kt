/*
 * Updates the signed-in user's phone number on the server and mirrors the result locally. It runs
 * the API access check, reads the stored user, copies it with the new number, and sends it through
 * userApi inside the http wrapper. It then builds a new database user from the server's reply and
 * persists it. The database is written only after the server call returns, so an error leaves the
 * stored user untouched.
 */
package br.com.bravenia.register.domain.usecase

import br.com.bravenia.core.domain.usecase.ErrorMessage
import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.core.domain.usecase.parseError
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.UserApi
import br.com.bravenia.io.data.api.model.UserProfile
import br.com.bravenia.io.data.database.dao.UserDao
import br.com.bravenia.io.data.database.model.User
import br.com.bravenia.io.data.api.model.User as ApiUser

class UpdatePhoneNumberUseCaseImpl(
    private val userDao: UserDao,
    val userApi: UserApi,
    private val systemApi: SystemApi
) : UpdatePhoneNumberUseCase {

    /**
     * Passed to http as its error callback. Any non-null string is parsed as an ErrorMessage and
     * rethrown as a plain Exception carrying that message.
     */
    private val registerApiErrorHandler: (String?) -> Unit = {
        if (it != null) {
            throw Exception(parseError(it, ErrorMessage::class.java).message)
        }
    }

    override suspend fun execute(phoneNumber: String?): User {
        systemApi.canAccessApi(true)
        // The `!!` makes a missing stored user fail with a NullPointerException before any request
        // is sent.
        userDao.getUser()!!.let { dbUser ->
            // An empty phone number clears the stored one
            val userDatabase = dbUser.copy(phoneNumber = phoneNumber?.takeIf { phone ->
                phone.isNotEmpty()
            })
            // `!!` turns a null result from http into a NullPointerException, so nothing is
            // persisted in that case.
            val apiUser = http(registerApiErrorHandler) {
                userApi.updateUser(
                    ApiUser(
                        userDatabase.idUser,
                        userDatabase.name,
                        userDatabase.userName,
                        userDatabase.email,
                        userDatabase.premium,
                        UserProfile(userDatabase.phoneNumber),
                        userDatabase.permissions,
                        null,
                        userDatabase.isPerpetual,
                        userDatabase.interestFields,
                        userDatabase.mainInterestField,
                        userDatabase.mainInterestFieldMenuId,
                        userDatabase.receiptValidity,
                        userDatabase.featureAdvertisement
                    )
                )
            }!!
            // The saved record is built from the server reply rather than from userDatabase.
            // Fields such as the plan expiration, which is sent as null, therefore take the
            // server's values.
            return User(
                apiUser.pk,
                apiUser.full_name,
                apiUser.username,
                apiUser.email,
                apiUser.premium,
                apiUser.profile?.phone_number,
                apiUser.permissions,
                apiUser.planExpiration,
                apiUser.isPerpetual,
                apiUser.interestFields,
                apiUser.mainInterestField,
                apiUser.mainInterestFieldMenuId,
                apiUser.receiptValidity,
                apiUser.featureAdvertisement
            ).let { user ->
                userDao.persistUser(user)
                user
            }
        }
    }
}
