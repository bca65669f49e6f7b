/*
 * Signs a user in by logging in with email and password, storing the returned key, then fetching
 * the user profile and saving it as the local user record. After that it re-sends any locally
 * stored notification token and tags Crashlytics and Analytics with the user id. The steps run in
 * sequence inside one suspend call, and the profile request is made only after the new key is
 * stored.
 */
package br.com.bravenia.register.domain.usecase

import android.app.Application

import br.com.bravenia.core.domain.usecase.ErrorMessage
import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.core.domain.usecase.parseError
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.UserApi
import br.com.bravenia.io.data.api.model.Login
import br.com.bravenia.io.data.api.model.UserNotificationToken
import br.com.bravenia.io.data.database.dao.UserDao
import br.com.bravenia.io.data.database.model.User
import br.com.bravenia.io.data.database.model.UserKey

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.google.gson.JsonSyntaxException

import java.util.Date

class LoginUseCaseImpl(
    private val userDao: UserDao,
    private val userApi: UserApi,
    private val systemApi: SystemApi,
    private val application: Application
) : LoginUseCase {
    override suspend fun execute(email: String, password: String) {
        canAccessApi(systemApi, true)
        val userKey = callLoginApi(email, password)
        // The !! throws a NullPointerException when callLoginApi yields null, so in that case
        // nothing is stored.
        persistUserKey(userKey!!.key)
        val user = callGetUserApi()!!
        with(user) {
            persistUserLocal(
                pk,
                full_name,
                username,
                user.email,
                premium,
                profile?.phone_number,
                permissions,
                isPerpetual,
                planExpiration,
                interestFields,
                mainInterestField,
                mainInterestFieldMenuId,
                receiptValidity,
                featureAdvertisement,
            )
        }
        // This runs only when a notification token was already saved locally, and the update is
        // sent without a custom error handler.
        userDao.getUserNotificationToken()?.let { userToken ->
            http { userApi.updateUserNotificationToken(UserNotificationToken(token = userToken.token)) }
        }
        // For pk 42, Crashlytics gets "user[42]" while Analytics gets the bare "42".
        Firebase.crashlytics.setUserId("user[${user.pk}]")
        FirebaseAnalytics.getInstance(application)?.setUserId(user.pk.toString())
    }

    private suspend fun persistUserLocal(
        id: Long,
        name: String,
        userName: String,
        email: String,
        premium: Boolean,
        phoneNumber: String?,
        permissions: String?,
        isPerpetual: Boolean?,
        planExpiration: Date?,
        interestFields: List<Long>?,
        mainInterestField: Long?,
        mainInterestFieldMenuId: Long?,
        receiptValidity: Long?,
        featureAdvertisement: Boolean?,

        ) {
        // User takes planExpiration before isPerpetual, the reverse of this method's parameter
        // order, so the positional arguments follow User's order.
        userDao.persistUser(
            User(
                id,
                name,
                userName,
                email,
                premium,
                phoneNumber,
                permissions,
                planExpiration,
                isPerpetual,
                interestFields,
                mainInterestField,
                mainInterestFieldMenuId,
                receiptValidity,
                featureAdvertisement
            )
        )
    }

    // Turns a login error body into an exception carrying the server's message
    private val loginApiErrorHandler: (String?) -> Unit = { errorMessage: String? ->
        errorMessage?.let { errorJson ->
            try {
                // A body that parses as ErrorMessage becomes an Exception with its message, and
                // that Exception is not caught by the JsonSyntaxException handler below.
                val error = parseError(errorJson, ErrorMessage::class.java)
                errorJson?.let { throw Exception(error.message) }
            } catch (e: JsonSyntaxException) {
                // A body that cannot be parsed is rethrown with its raw text, while a null body
                // makes the handler do nothing.
                errorJson?.let { throw Exception(it) }
            }
        }
    }

    private suspend fun callGetUserApi() = http { userApi.getUser() }

    private suspend fun callLoginApi(email: String, password: String) =
        http(errorHandler = loginApiErrorHandler) {
            userApi.login(Login(email, password))
        }

    private suspend fun persistUserKey(key: String) {
        // All stored keys and users are cleared first, so the new key is the only one left until
        // persistUserLocal writes the fresh user.
        userDao.deleteUserKeys()
        userDao.deleteUsers()
        userDao.persisUserKey(*arrayOf(UserKey(key)))
    }
}
