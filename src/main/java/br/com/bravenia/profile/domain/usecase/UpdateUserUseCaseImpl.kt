/*
 * Validates a full name, copies the stored user with the new name and phone, sends that copy to
 * the server through userApi and replaces the local record with the server's reply. The steps run
 * in a fixed order: canAccessApi first, then name validation, the DAO read, the HTTP call and
 * finally persistence, so a rejected name or a thrown request error leaves the stored user
 * unchanged.
 */
package br.com.bravenia.profile.domain.usecase

import br.com.bravenia.core.domain.usecase.ErrorMessage
import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.core.domain.usecase.parseError
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.UserApi
import br.com.bravenia.io.data.api.model.UserProfile
import br.com.bravenia.io.data.database.dao.UserDao
import br.com.bravenia.io.data.database.model.User

internal class UpdateUserUseCaseImpl(
    private val userDao: UserDao,
    private val userApi: UserApi,
    private val systemApi: SystemApi
) : UpdateUserUseCase {
    override suspend fun execute(name: String, phoneNumber: String?): User {
        canAccessApi(systemApi, true)

        if (isNameNotHasLastName(name = name)) {
            throw Exception("Informe o seu nome completo.")
        }

        // Throws NullPointerException if the DAO holds no user.
        val user = userDao.getUser()!!

        // A blank phone such as "" is turned into null, as is a null phone.
        val updatedUser = user.copy(
            name = name,
            phoneNumber = if ((phoneNumber?.length ?: 0) > 0) phoneNumber else null
        )

        // The handler may throw first; otherwise a null result fails at the trailing !! assertion.
        val apiUser = http(
            errorHandler = registerApiErrorHandler
        ) {
            userApi.updateUser(
                br.com.bravenia.io.data.api.model.User(
                    updatedUser.idUser,
                    updatedUser.name,
                    updatedUser.userName,
                    updatedUser.email,
                    updatedUser.premium,
                    UserProfile(updatedUser.phoneNumber),
                    updatedUser.permissions,
                    null,
                    updatedUser.isPerpetual,
                    updatedUser.interestFields,
                    updatedUser.mainInterestField,
                    updatedUser.mainInterestFieldMenuId,
                    updatedUser.receiptValidity,
                    updatedUser.featureAdvertisement
                )
            )
        }!!

        // Built from the server's response rather than updatedUser, so stored fields mirror what
        // the server returned.
        val userUpdated = User(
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
        )

        userDao.persistUser(userUpdated)

        return userUpdated
    }

    /**
     * Splits on single spaces: "Ana" gives 1 part and "Ana " gives ["Ana", ""], both true; "Ana
     * Silva" gives false.
     */
    private fun isNameNotHasLastName(name: String): Boolean =
        name.split(" ").size < 2 || name.split(" ").size == 2 && name.split(" ")[1].trim() == ""

    /**
     * A null message does nothing; otherwise the body is parsed as ErrorMessage and its message is
     * thrown.
     */
    private val registerApiErrorHandler: (String?) -> Unit = { errorMessage: String? ->
        errorMessage?.let {
            val message = parseError(it, ErrorMessage::class.java).message
            throw Exception(message)
        }
    }
}
