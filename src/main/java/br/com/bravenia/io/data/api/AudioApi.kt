/*
 * Retrofit endpoints for single tracks, recently played tracks, note colours and per-track played
 * and progress state. Every call returns a Response, so HTTP errors arrive as unsuccessful
 * responses rather than as exceptions.
 */
package br.com.bravenia.io.data.api

import br.com.bravenia.io.data.api.model.Audio
import br.com.bravenia.io.data.api.model.Color
import br.com.bravenia.io.data.api.model.LastPlayedAudio
import br.com.bravenia.io.data.api.model.TrackProgressRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AudioApi {
    /**
     * Defaults the palette query to Note, while PlaylistApi.getColors hits the same path with
     * Playlist.
     */
    @GET("/v1/color")
    suspend fun getColors(@Query("palette") palette: String = "Note"): Response<List<Color>>

    @GET("/v1/track/{id}")
    suspend fun getAudio(@Path("id") id: Long): Response<Audio>

    @GET("/v1/track")
    suspend fun getLastPlayedAudios(@Query("lastPlayed") lastPlayed: Boolean = true): Response<List<LastPlayedAudio>>

    /**
     * Shares its method and path with setAudioNotPlayed; only the default played value differs, so
     * passing played explicitly makes the two calls the same.
     */
    @POST("/v1/track/{id}")
    suspend fun setAudioPlayed(
        @Path("id") id: Long,
        @Query("played") played: Boolean = true,
    ): Response<Void>

    @POST("/v1/track/{id}")
    suspend fun setAudioNotPlayed(
        @Path("id") id: Long,
        @Query("played") played: Boolean = false,
    ): Response<Void>

    @POST("/v1/track/{id}/progress")
    suspend fun setTrackProgress(
        @Path("id") id: Long,
        @Body trackProgressRequest: TrackProgressRequest,
    ): Response<Void>
}
