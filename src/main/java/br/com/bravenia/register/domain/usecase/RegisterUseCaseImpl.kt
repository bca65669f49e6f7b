/*
 * Registers a new account by checking API access, validating that the name has a second word,
 * posting the registration, and then replacing any locally stored key and user with the returned
 * key and a freshly fetched profile. After that it re-sends a locally saved notification token, if
 * there is one, and tags Crashlytics and Analytics with the user's pk. The steps run strictly in
 * sequence, so any exception, including the name check and parsed register errors, stops
 * everything after it.
 */
package br.com.bravenia.register.domain.usecase

import android.app.Application
import br.com.bravenia.core.domain.usecase.ErrorMessage
import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.core.domain.usecase.parseError
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.UserApi
import br.com.bravenia.io.data.api.model.Register
import br.com.bravenia.io.data.api.model.UserNotificationToken
import br.com.bravenia.io.data.database.dao.UserDao
import br.com.bravenia.io.data.database.model.User
import br.com.bravenia.io.data.database.model.UserKey
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import java.util.Date

class RegisterUseCaseImpl(
    private val userDao: UserDao,
    private val userApi: UserApi,
    private val systemApi: SystemApi,
    private val application: Application
) : RegisterUseCase {

    /**
     * Error callback passed to http for the register call: a non-null body is parsed into
     * ErrorMessage and rethrown as an Exception carrying its message, so the server's text reaches
     * the caller; a null body is ignored.
     */
    private val registerApiErrorHandler = { errorBody: String? ->
        if (errorBody != null) {
            val errorMessage = parseError(errorBody, ErrorMessage::class.java)
            throw Exception(errorMessage.message)
        }
    }

    override suspend fun execute(
        name: String?,
        phoneNumber: String?,
        email: String?,
        password: String?,
        interestFields: List<Long>?,
        mainInterestField: Long?
    ) {

        canAccessApi(systemApi, true)

        // A null name throws here because of name!!, and a name without a second word is rejected
        // before any register request is sent.
        if (isNameNotHasLastName(name!!)) {
            throw Exception("Informe o seu nome completo.")
        }

        val key = callRegisterApi(
            name = name,
            phoneNumber = phoneNumber,
            email = email,
            password = password,
            interestFields = interestFields,
            mainInterestField = mainInterestField
        )!!

        persistKeyLocal(key.key)

        // The profile comes from a separate call made after the new key is stored, and its fields
        // are copied into a User row below.
        val user = callGetUserApi()!!

        persistUserLocal(
            user.pk, user.full_name, user.username, user.email, user.premium,
            user.profile?.phone_number, user.permissions, user.isPerpetual,
            user.planExpiration, user.interestFields, user.mainInterestField,
            user.mainInterestFieldMenuId, user.receiptValidity, user.featureAdvertisement
        )

        val userNotificationToken = userDao.getUserNotificationToken()

        // The token is re-sent only when one was already saved locally; otherwise no request is
        // made.
        if (userNotificationToken != null) {
            http {
                userApi.updateUserNotificationToken(
                    UserNotificationToken(userNotificationToken.token)
                )
            }
        }

        // Both SDKs are tagged with the server pk: for example, pk 42 gives "user[42]" in
        // Crashlytics and "42" in Analytics.
        Firebase.crashlytics.setUserId("user[${user.pk}]")

        FirebaseAnalytics.getInstance(application)?.setUserId("${user.pk}")
    }

    private suspend fun persistUserLocal(
        id: Long, name: String, userName: String, email: String, premium: Boolean,
        phoneNumber: String?, permissions: String?, isPerpetual: Boolean?,
        planExpiration: Date?, interestFields: List<Long>?, mainInterestField: Long?,
        mainInterestFieldMenuId: Long?, receiptValidity: Long?, featureAdvertisement: Boolean?
    ) {
        userDao.persistUser(
            User(
                idUser = id, name = name,
                userName = userName, email = email,
                premium = premium, phoneNumber = phoneNumber,
                permissions = permissions,
                planExpiration = planExpiration,
                isPerpetual = isPerpetual,
                interestFields = interestFields,
                mainInterestField = mainInterestField,
                mainInterestFieldMenuId = mainInterestFieldMenuId,
                receiptValidity = receiptValidity,
                featureAdvertisement = featureAdvertisement,
            )
        )
    }

    private suspend fun callGetUserApi() = http {
        userApi.getUser()
    }


    /**
     * Every stored key and user is cleared before the new key is saved, so the local tables hold
     * only the account just registered.
     */
    private suspend fun persistKeyLocal(key: String?) {
        userDao.deleteUserKeys()
        userDao.deleteUsers()
        userDao.persisUserKey(
            UserKey(
                key = key
            )
        )
    }

    private suspend fun callRegisterApi(
        name: String,
        phoneNumber: String?,
        email: String?,
        password: String?,
        interestFields: List<Long>?,
        mainInterestField: Long?
    ) = http(registerApiErrorHandler) {
        // The same password fills both confirmation fields, and email!! and password!! throw on
        // null before the body is built.
        userApi.register(
            Register(
                full_name = name,
                phone_number = if ((phoneNumber?.length ?: 0) > 0) {
                    // Zero length counts as absent: null or "" both send null, and any non-empty
                    // string is sent unchanged.
                    phoneNumber
                } else {
                    null
                },
                email = email!!,
                password1 = password!!,
                password2 = password,
                interestFields = interestFields,
                mainInterestField = mainInterestField,
            )
        )
    }

    /**
     * Splits on single spaces: "Ana" gives one part and "Ana " gives ["Ana", ""], so both are
     * rejected, while "Ana Maria" gives two non-blank parts and passes.
     */
    private fun isNameNotHasLastName(name: String) =
        name.split(" ").count() < 2 || (
                name.split(" ").count() == 2 && name.split(" ")[1].trim() == ""
                )

}
