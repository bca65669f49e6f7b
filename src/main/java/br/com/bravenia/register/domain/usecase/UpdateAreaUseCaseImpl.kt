/*
 * Sets the user's main interest field and interest field list: the stored user is copied with both
 * values, sent to UserApi.updateUser inside http, and the server's reply is mapped back to a
 * database User, persisted through UserDao and returned.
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

internal class UpdateAreaUseCaseImpl(
    private val userDao: UserDao,
    private val userApi: UserApi,
    private val systemApi: SystemApi
) : UpdateAreaUseCase {

    override suspend fun execute(
        mainInterestField: Long?,
        interestFields: List<Long>?
    ): User {
        // Runs before any read or request.
        systemApi.canAccessApi(true)
        // Throws NullPointerException when no user is stored; null arguments still overwrite the
        // old values.
        val dbUser = userDao.getUser()!!.copy(
            mainInterestField = mainInterestField,
            interestFields = interestFields
        )
        // The trailing !! throws if http yields null.
        val apiUser = http(registerApiErrorHandler) {
            userApi.updateUser(
                dbUser.run {
                    // Fully qualified to avoid the database User; arguments are positional, so
                    // their order must follow the API model's constructor.
                    br.com.bravenia.io.data.api.model.User(
                        idUser,
                        name,
                        userName,
                        email,
                        premium,
                        UserProfile(dbUser.phoneNumber),
                        permissions,
                        null,
                        isPerpetual,
                        dbUser.interestFields,
                        dbUser.mainInterestField,
                        mainInterestFieldMenuId,
                        receiptValidity,
                        featureAdvertisement
                    )
                }
            )
        }!!
        // Mapped from the reply, not dbUser, so the stored copy matches the server; phoneNumber is
        // null without a profile.
        return User(
            idUser = apiUser.pk,
            name = apiUser.full_name,
            userName = apiUser.username,
            email = apiUser.email,
            premium = apiUser.premium,
            phoneNumber = apiUser.profile?.phone_number,
            permissions = apiUser.permissions,
            planExpiration = apiUser.planExpiration,
            isPerpetual = apiUser.isPerpetual,
            interestFields = apiUser.interestFields,
            mainInterestField = apiUser.mainInterestField,
            mainInterestFieldMenuId = apiUser.mainInterestFieldMenuId,
            receiptValidity = apiUser.receiptValidity,
            featureAdvertisement = apiUser.featureAdvertisement
        ).also { user ->
            userDao.persistUser(user)
        }
    }

    private val registerApiErrorHandler: (String?) -> Unit = {
        it?.let {
            // A non-null body becomes a plain Exception carrying the parsed ErrorMessage text;
            // null is ignored.
            throw Exception(parseError(it, ErrorMessage::class.java).message)
        }
    }
}
