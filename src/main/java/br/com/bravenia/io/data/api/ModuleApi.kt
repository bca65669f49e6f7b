/*
 * Retrofit endpoints to load a module with its tracks, list the ids of its played tracks, and mark
 * it complete or not complete.
 */
package br.com.bravenia.io.data.api

import br.com.bravenia.io.data.api.model.ModuleWithTracks
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.ArrayList

interface ModuleApi {
    @GET("/v1/module/{id}")
    suspend fun getModule(@Path("id") id: Long): Response<ModuleWithTracks>

    /**
     * played is sent as the string true by default, not as a Boolean.
     */
    @GET("/v1/module/{id}/track")
    suspend fun getPlayedAudios(
        @Path("id") id: Long,
        @Query("played") played: String = "true",
    ): Response<ArrayList<Long>>

    /**
     * Response<Unit> discards any body, so success is read from the status alone.
     */
    @POST("/v1/module/{id}/completeProgress")
    suspend fun completeProgress(@Path("id") id: Long): Response<Unit>

    @POST("/v1/module/{id}/uncompleteProgress")
    suspend fun uncompleteProgress(@Path("id") id: Long): Response<Unit>
}
