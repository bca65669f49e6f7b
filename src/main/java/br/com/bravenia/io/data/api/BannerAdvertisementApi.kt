/*
 * Retrofit endpoint that loads banner advertisements as a list; a non-2xx reply comes back as an
 * unsuccessful Response.
 */
package br.com.bravenia.io.data.api

import br.com.bravenia.io.data.api.model.BannerAdvertisement
import retrofit2.Response
import retrofit2.http.GET

interface BannerAdvertisementApi {
    @GET("/v1/bannerAdvertisement")
    suspend fun getBannersAdvertisements(): Response<List<BannerAdvertisement>>
}
