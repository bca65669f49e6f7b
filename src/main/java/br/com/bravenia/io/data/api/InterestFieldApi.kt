/*
 * Retrofit endpoint listing interest fields, returned inside a Response for status checks.
 */
package br.com.bravenia.io.data.api

import br.com.bravenia.io.data.api.model.InterestField
import retrofit2.Response
import retrofit2.http.GET

interface InterestFieldApi {
    @GET("/v1/interestfield")
    suspend fun getInterestFields(): Response<List<InterestField>>
}
