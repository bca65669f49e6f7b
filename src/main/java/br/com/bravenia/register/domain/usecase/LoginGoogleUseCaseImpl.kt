/*
 * Signs a user in with a Google token and sets up the local session for that user. The Google
 * login call returns a key, which is saved after all earlier keys and users are deleted. The
 * profile is then fetched and stored, and a notification token is re-sent if one is kept locally.
 * Crashlytics and Analytics are tagged with the user's id. The stored user is returned together
 * with the server's new-user flag.
 */
package br.com.bravenia.register.domain.usecase

import android.app.Application
import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.UserApi
import br.com.bravenia.io.data.api.model.LoginGoogle
import br.com.bravenia.io.data.api.model.UserKey
import br.com.bravenia.io.data.api.model.UserNotificationToken
import br.com.bravenia.io.data.database.dao.UserDao
import br.com.bravenia.io.data.database.model.User
import br.com.bravenia.io.data.database.model.UserGoogle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import java.util.Date

class LoginGoogleUseCaseImpl constructor(
    private val userDao: UserDao,
    val userApi: UserApi,
    private val systemApi: SystemApi,
    private val application: Application
) : LoginGoogleUseCase {

    override suspend fun execute(
        googleToken: String,
        interestFields: List<Long>?,
        mainInterestField: Long?
    ): UserGoogle {

        canAccessApi(systemApi, true)

        // The !! turns a null result from http into a NullPointerException, so a failed or empty
        // login stops the flow here, before any local data is cleared.
        val userKey = callLoginGoogleApi(googleToken, interestFields, mainInterestField)!!
        // Runs before the profile fetch and the user save. The old user rows are deleted in this
        // step, before the new user is written.
        persistKeyLocal(userKey.key)

        val apiUser = callGetUserApi()!!

        val user = persistUserLocal(
            apiUser.pk, apiUser.full_name, apiUser.username, apiUser.email,
            apiUser.premium, apiUser.profile?.phone_number,
            apiUser.permissions, apiUser.isPerpetual, apiUser.planExpiration,
            apiUser.interestFields, apiUser.mainInterestField, apiUser.mainInterestFieldMenuId,apiUser.receiptValidity,apiUser.featureAdvertisement
        )

        // The token is sent only when a notification token is stored on the device. The fetched
        // user is already saved by this point.
        userDao.getUserNotificationToken()?.let {
            http { userApi.updateUserNotificationToken(UserNotificationToken(it.token)) }
        }

        val crashlytics = Firebase.crashlytics
        // For example, a pk of 42 gives the Crashlytics id "user[42]".
        crashlytics.setUserId("user[${apiUser.pk}]")

        FirebaseAnalytics.getInstance(application)?.setUserId(apiUser.pk.toString())

        return UserGoogle(user, userKey.isNewUser)
    }

    /**
     * Returns what getUser reads back after the write, not the object it built, and that result
     * may be null. Note that the User constructor takes planExpiration before isPerpetual.
     */
    private suspend fun persistUserLocal(
        id: Long, name: String, userName: String, email: String,
        premium: Boolean, phoneNumber: String?,
        permissions: String?,
        isPerpetual: Boolean?,
        planExpiration: Date?,
        interestFields: List<Long>?,
        mainInterestField: Long?,
        mainInterestFieldMenuId: Long?,
        receiptValidity: Long?,
        featureAdvertisement:Boolean?
    ): User? {

        val user = User(
            id, name, userName, email, premium, phoneNumber, permissions, planExpiration,
            isPerpetual, interestFields,mainInterestField, mainInterestFieldMenuId,receiptValidity,featureAdvertisement
        )
        userDao.persistUser(user)

        return userDao.getUser()
    }

    private suspend fun callGetUserApi(): br.com.bravenia.io.data.api.model.User? {
        return http { userApi.getUser() }
    }

    /**
     * Deleting all keys first leaves only this new key stored.
     */
    private suspend fun persistKeyLocal(key: String) {

        userDao.deleteUserKeys()
        userDao.deleteUsers()

        val userKey = br.com.bravenia.io.data.database.model.UserKey(key)
        userDao.persisUserKey(userKey)
    }

    private suspend fun callLoginGoogleApi(googleToken: String, interestFields: List<Long>?, mainInterestField: Long?): UserKey? {
        return http { userApi.loginWithGoogle(LoginGoogle(googleToken, interestFields, mainInterestField)) }
    }
}
