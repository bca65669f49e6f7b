/*
 * Retrofit endpoints returning progress lists for favourites, a module, a course and a page, each
 * as an ArrayList inside a Response.
 */
package br.com.bravenia.io.data.api

import br.com.bravenia.io.data.api.model.ModuleProgress
import br.com.bravenia.io.data.api.model.TrackProgress
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import java.util.ArrayList

interface ProgressApi {
    @GET("/v1/progress/favorites")
    suspend fun getFavoritesProgress(): Response<ArrayList<ModuleProgress>>

    /**
     * Takes a module id and returns per-track progress.
     */
    @GET("/v1/progress/module/{id}")
    suspend fun getAudioProgress(@Path("id") id: Long): Response<ArrayList<TrackProgress>>

    /**
     * Takes a course id and returns per-module progress.
     */
    @GET("/v1/progress/course/{id}")
    suspend fun getModuleProgress(@Path("id") id: Long): Response<ArrayList<ModuleProgress>>

    @GET("/v1/progress/page/{id}")
    suspend fun getPageProgress(@Path("id") id: Long): Response<ArrayList<ModuleProgress>>
}
