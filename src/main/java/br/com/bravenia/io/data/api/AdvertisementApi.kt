/*
 * Retrofit endpoint fetching the advertisement list, wrapped in a Response the caller must check.
 */
package br.com.bravenia.io.data.api

import br.com.bravenia.io.data.api.model.Advertisement
import retrofit2.Response
import retrofit2.http.GET

interface AdvertisementApi {
    @GET("/v1/advertisement")
    suspend fun getAdvertisements(): Response<List<Advertisement>>
}
