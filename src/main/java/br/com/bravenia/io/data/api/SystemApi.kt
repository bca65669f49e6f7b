/*
 * Pings the server; only the response status matters, since the body is Void.
 */
package br.com.bravenia.io.data.api

import retrofit2.Response
import retrofit2.http.GET

interface SystemApi {
    @GET("/ping")
    suspend fun getPing(): Response<Void>
}
