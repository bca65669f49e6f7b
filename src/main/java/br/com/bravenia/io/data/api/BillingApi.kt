/*
 * Retrofit endpoint returning the current Billing object, wrapped in a Response.
 */
package br.com.bravenia.io.data.api

import br.com.bravenia.io.data.api.model.Billing
import retrofit2.Response
import retrofit2.http.GET

interface BillingApi {
    @GET("/v1/billing")
    suspend fun getBilling(): Response<Billing>
}
