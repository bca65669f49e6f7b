/*
 * Retrofit endpoints for authentication and the user account: password, Facebook and Google login
 * and registration, which all return a UserKey, then reading and patching the user, logout,
 * deletion, password reset, notification settings, and JWT and geoip lookups. Every call returns a
 * Response, so callers must check isSuccessful before reading the body.
 */
package br.com.bravenia.io.data.api

import br.com.bravenia.io.data.api.model.Email
import br.com.bravenia.io.data.api.model.JwtToken
import br.com.bravenia.io.data.api.model.Login
import br.com.bravenia.io.data.api.model.LoginFacebook
import br.com.bravenia.io.data.api.model.LoginGoogle
import br.com.bravenia.io.data.api.model.Register
import br.com.bravenia.io.data.api.model.User
import br.com.bravenia.io.data.api.model.UserHours
import br.com.bravenia.io.data.api.model.UserKey
import br.com.bravenia.io.data.api.model.UserNotificationToken
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface UserApi {
    @POST("/v1/auth/login")
    suspend fun login(@Body login: Login): Response<UserKey>

    @POST("/v1/auth/facebook")
    suspend fun loginWithFacebook(@Body login: LoginFacebook): Response<UserKey>

    @POST("/v1/auth/google")
    suspend fun loginWithGoogle(@Body login: LoginGoogle): Response<UserKey>

    @POST("/v1/auth/registration")
    suspend fun register(@Body register: Register): Response<UserKey>

    @GET("/v1/auth/user")
    suspend fun getUser(): Response<User>

    /**
     * Sends the whole User as a PATCH body and returns the server's updated User.
     */
    @PATCH("/v1/auth/user")
    suspend fun updateUser(@Body user: User): Response<User>

    @PATCH("/v1/auth/user/hours")
    suspend fun updateUserHours(@Body userHours: UserHours): Response<Unit>

    @POST("/v1/auth/logout")
    suspend fun logout(): Response<Void>

    /**
     * Deletion is a PATCH to a remove path, not a DELETE, and returns no body.
     */
    @PATCH("/v1/auth/user/remove")
    suspend fun deleteUser(): Response<Unit>

    @POST("/v1/auth/user/notification/token")
    suspend fun updateUserNotificationToken(@Body userNotificationToken: UserNotificationToken): Response<Unit>

    @POST("/v1/auth/password/reset")
    suspend fun resetPassword(@Body email: Email): Response<Void>

    /**
     * source defaults to null, which Retrofit omits from the query string.
     */
    @GET("/v1/auth/token/jwt")
    suspend fun getJwtToken(@Query("source") source: String? = null): Response<JwtToken>

    /**
     * Retrofit rejects a null path value with IllegalArgumentException, so flowTitle must be
     * non-null at call time despite its nullable type.
     */
    @PATCH("/v1/auth/user/notification/{flowTitle}/{flowIndex}")
    suspend fun updateNotificationFlow(
        @Path("flowTitle") flowTitle: String?,
        @Path("flowIndex") flowIndex: Long,
    ): Response<Unit>

    @GET("/v1/auth/geoip")
    suspend fun getGeoip(): Response<String>
}
