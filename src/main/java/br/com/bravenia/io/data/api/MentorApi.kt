/*
 * Retrofit endpoints for mentors: the full list, the favourite list, and adding or removing one
 * mentor by id.
 */
package br.com.bravenia.io.data.api

import br.com.bravenia.io.data.api.model.Mentor
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface MentorApi {
    @GET("/v1/mentor")
    suspend fun getMentors(): Response<List<Mentor>>

    /**
     * Returns mentor ids only, not Mentor objects, so full details come from getMentors.
     */
    @GET("/v1/mentor/user")
    suspend fun getFavorites(): Response<List<Long>>

    @POST("/v1/mentor/user/{id}")
    suspend fun addFavorite(@Path("id") mentorId: Long): Response<Void>

    @DELETE("/v1/mentor/user/{id}")
    suspend fun removeFavorite(@Path("id") mentorId: Long): Response<Void>
}
