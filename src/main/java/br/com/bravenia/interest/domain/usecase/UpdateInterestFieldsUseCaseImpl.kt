/*
 * Replaces the stored user's interest-field ids by sending the whole profile, with only that list
 * changed, to the user API, then saving and returning what the server sends back. Control runs in
 * a fixed order: the API-access check, the read of the local user, the request built inside http
 * with the error handler, then mapping the reply into the database model and persisting it.
 */
package br.com.bravenia.interest.domain.usecase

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

class UpdateInterestFieldsUseCaseImpl(
    private val userDao: UserDao,
    private val userApi: UserApi,
    private val systemApi: SystemApi
) : UpdateInterestFieldsUseCase {

    /**
     * Passed to http as its error callback: a null argument does nothing, while a non-null one is
     * parsed as ErrorMessage and rethrown as a plain Exception carrying that message.
     */
    private val registerApiErrorHandler: (String?) -> Unit = {
        if (it != null) {
            throw Exception(parseError(it, ErrorMessage::class.java).message)
        }
    }

    override suspend fun execute(interestFields: List<Long>): User {
        // Runs before any DAO or network work, with throwException = true.
        canAccessApi(systemApi = systemApi, throwException = true)

        // Requires a stored user; a null result throws NullPointerException here.
        val localUser = userDao.getUser()!!
        // Only interestFields changes; every other field is sent as stored locally.
        val updatedLocalUser = localUser.copy(
            interestFields = interestFields
        )

        val returningUser = http(registerApiErrorHandler) {
            // planExpiration is sent as null whatever the local value is; the value kept
            // afterwards comes from the response.
            val apiUser = ApiUser(
                pk = updatedLocalUser.idUser,
                full_name = updatedLocalUser.name,
                username = updatedLocalUser.userName,
                email = updatedLocalUser.email,
                premium = updatedLocalUser.premium,
                profile = UserProfile(
                    phone_number = updatedLocalUser.phoneNumber
                ),
                permissions = updatedLocalUser.permissions,
                planExpiration = null,
                isPerpetual = updatedLocalUser.isPerpetual,
                interestFields = updatedLocalUser.interestFields,
                mainInterestField = updatedLocalUser.mainInterestField,
                mainInterestFieldMenuId = updatedLocalUser.mainInterestFieldMenuId,
                receiptValidity = updatedLocalUser.receiptValidity,
                featureAdvertisement = updatedLocalUser.featureAdvertisement
            )
            userApi.updateUser(user = apiUser)
        }!!

        // Built from the server's reply, not from the request, so server values replace the local
        // ones; phoneNumber becomes null when the reply has no profile.
        val returningLocalUser = User(
            idUser = returningUser.pk,
            name = returningUser.full_name,
            userName = returningUser.username,
            email = returningUser.email,
            premium = returningUser.premium,
            phoneNumber = returningUser.profile?.phone_number,
            permissions = returningUser.permissions,
            planExpiration = returningUser.planExpiration,
            isPerpetual = returningUser.isPerpetual,
            interestFields = returningUser.interestFields,
            mainInterestField = returningUser.mainInterestField,
            mainInterestFieldMenuId = returningUser.mainInterestFieldMenuId,
            receiptValidity = returningUser.receiptValidity,
            featureAdvertisement = returningUser.featureAdvertisement
        )

        // Saved before returning, so the DAO and the caller hold the same server version.
        userDao.persistUser(returningLocalUser)

        return returningLocalUser
    }
}
