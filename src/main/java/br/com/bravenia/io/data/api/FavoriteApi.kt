/*
 * Retrofit endpoints for favourite courses: listing them as Course objects, checking whether one
 * id is a favourite, and adding or removing it.
 */
package br.com.bravenia.io.data.api

import br.com.bravenia.io.data.api.model.Course
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface FavoriteApi {
    @GET("/v1/favorite")
    suspend fun getFavorites(): Response<List<Course>>

    @GET("/v1/favorite/{id}")
    suspend fun isFavorite(@Path("id") id: Long): Response<Boolean>

    /**
     * Add and remove use the same path and differ only in HTTP method.
     */
    @POST("/v1/favorite/{id}")
    suspend fun addFavorite(@Path("id") id: Long): Response<Void>

    @DELETE("/v1/favorite/{id}")
    suspend fun removeFavorite(@Path("id") id: Long): Response<Void>
}
