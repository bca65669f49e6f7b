/*
 * Sets the cached user's main interest field, sends the full user record to the remote user API,
 * and stores the server's reply as the local user. The local user is copied with the new value and
 * mapped to the API model, and the response is mapped back to the database model before it is
 * persisted. API errors become an exception that carries the parsed server message.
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

class UpdateMainInterestFieldUseCaseImpl(
    private val userDao: UserDao,
    private val userApi: UserApi,
    private val systemApi: SystemApi
): UpdateMainInterestFieldUseCase {
    /**
     * A null error string is ignored; any other string is parsed as ErrorMessage and thrown as an
     * Exception with its message. The trailing Unit keeps the lambda's result type Unit.
     */
    private val registerApiErrorHandler = { errorStr: String? ->
        errorStr?.let {
            val parsedError = parseError(errorStr, ErrorMessage::class.java)
            throw Exception(parsedError.message)
        }
        Unit
    }

    override suspend fun execute(mainInterestField: Long?): User {
        systemApi.canAccessApi(true)
        // Throws NullPointerException when no user is stored. A null argument clears the main
        // interest field, and copy keeps every other field.
        var user = userDao.getUser()!!.copy(
            mainInterestField = mainInterestField
        )

        // planExpiration is sent as null but read back from the response. A null result from http
        // fails on the !! below.
        user = http(errorHandler = registerApiErrorHandler) {
            userApi.updateUser(
                br.com.bravenia.io.data.api.model.User(
                    pk = user.idUser,
                    full_name = user.name,
                    username = user.userName,
                    email = user.email,
                    receiptValidity = user.receiptValidity,
                    premium = user.premium,
                    profile = UserProfile(phone_number = user.phoneNumber),
                    permissions = user.permissions,
                    planExpiration = null,
                    isPerpetual = user.isPerpetual,
                    interestFields = user.interestFields,
                    mainInterestField = user.mainInterestField,
                    mainInterestFieldMenuId = user.mainInterestFieldMenuId,
                    featureAdvertisement = user.featureAdvertisement,
                )
            )
        }!!.let {
            // Server values replace the local ones, so the stored user matches what the API
            // returned.
            User(
                idUser = it.pk,
                name = it.full_name,
                userName = it.username,
                email = it.email,
                phoneNumber = it.profile?.phone_number,
                premium = it.premium,
                receiptValidity = it.receiptValidity,
                permissions = it.permissions,
                planExpiration = it.planExpiration,
                isPerpetual = it.isPerpetual,
                interestFields = it.interestFields,
                mainInterestField = it.mainInterestField,
                mainInterestFieldMenuId = it.mainInterestFieldMenuId,
                featureAdvertisement = it.featureAdvertisement
            )
        }

        // Reached only after the remote update succeeded and was mapped.
        userDao.persistUser(user)

        return user
    }
}
