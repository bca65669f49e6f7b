/*
 * Runs a search by sending term as a query parameter, which Retrofit URL-encodes.
 */
package br.com.bravenia.io.data.api

import br.com.bravenia.io.data.api.model.Search
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface SearchApi {
    @GET("/v1/search")
    suspend fun search(@Query("term") term: String): Response<List<Search>>
}
