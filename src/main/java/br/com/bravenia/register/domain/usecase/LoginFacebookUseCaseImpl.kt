/*
 * Signs a user in with a Facebook token and copies the resulting account onto the device. execute
 * runs fixed steps in order: an API-access check, then the login request that yields a key, then
 * replacement of stored keys and users with that key, then a user request, then storage of the
 * returned profile. Afterwards it re-sends any stored notification token and tags Crashlytics and
 * Analytics with the user's pk.
 */
package br.com.bravenia.register.domain.usecase

import android.app.Application
import br.com.bravenia.core.domain.usecase.canAccessApi
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.UserApi
import br.com.bravenia.io.data.api.model.LoginFacebook
import br.com.bravenia.io.data.api.model.User
import br.com.bravenia.io.data.api.model.UserKey
import br.com.bravenia.io.data.api.model.UserNotificationToken
import br.com.bravenia.io.data.database.dao.UserDao
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import java.util.Date

class LoginFacebookUseCaseImpl(
        private val userDao: UserDao,
        private val userApi: UserApi,
        private val systemApi: SystemApi,
        private val application: Application
) : LoginFacebookUseCase {
    override suspend fun execute(facebookToken: String, interestFields: List<Long>?,
                                 mainInterestField: Long?) {
        // Runs before any login request; its result is unused, so execute continues unless this
        // call throws.
        canAccessApi(systemApi, true)
        val userKeyData = callLoginFacebookApi(facebookToken, interestFields, mainInterestField)
        // The !! throws NullPointerException when the login call yields null, so nothing local is
        // cleared in that case.
        persistKeyLocal(userKeyData!!.key)
        // A null user here throws after the new key is already saved and old users deleted.
        val userData = callGetUserApi()!!
        // phone_number is null when profile is absent, through the safe call.
        persistUserLocal(userData.pk, userData.full_name,
                userData.username, userData.email,
                userData.premium, userData.profile?.phone_number, userData.permissions,
                userData.isPerpetual, userData.planExpiration, userData.interestFields,
                userData.mainInterestField, userData.mainInterestFieldMenuId,
                userData.receiptValidity, userData.featureAdvertisement)

        val userNotificationToken = userDao.getUserNotificationToken()

        // Only a token already stored on the device is re-sent; with none, no request is made.
        userNotificationToken?.let {
            http {
                userApi.updateUserNotificationToken(UserNotificationToken(it.token))
            }
        }

        // pk 42 gives the Crashlytics id user[42], while Analytics below gets the bare 42.
        Firebase.crashlytics.setUserId("user[${userData.pk}]")
        FirebaseAnalytics.getInstance(application)?.setUserId(
                userData.pk.toString())
    }

    private suspend fun persistUserLocal(pk: Long, fullName: String, userName: String,
                                         email: String, premium: Boolean, telefone: String?,
                                         permissions: String?,
                                         isPerpetual: Boolean?, planExpiration: Date?,
                                         interestFields: List<Long>?,
                                         mainInterestField: Long?, mainInterestFieldMenuId: Long?,
                                         receiptValidity: Long?, featureAdvertisement: Boolean?) {
        userDao.persistUser(br.com.bravenia.io.data.database.model.User(pk, fullName,
                userName, email, premium, telefone, permissions, planExpiration,
                isPerpetual, interestFields, mainInterestField,
                mainInterestFieldMenuId, receiptValidity, featureAdvertisement))
    }

    private suspend fun callGetUserApi(): User? =
            http { userApi.getUser() }

    private suspend fun persistKeyLocal(key: String) {
        // Old keys and users go first, so the new key replaces the previous session.
        userDao.deleteUserKeys()
        userDao.deleteUsers()
        userDao.persisUserKey(br.com.bravenia.io.data.database.model.UserKey(key))
    }

    private suspend fun callLoginFacebookApi(
            facebookToken: String,
            interestFields: List<Long>?,
            mainInterestField: Long?
    ): UserKey? =
            http {
                userApi.loginWithFacebook(LoginFacebook(facebookToken,
                        interestFields, mainInterestField))
            }
}
