/*
 * Retrofit endpoints for playlists: listing user or bravenia lists, reading one, creating,
 * replacing, deleting and changing its audios, plus the colours and icons used to style them.
 */
package br.com.bravenia.io.data.api

import br.com.bravenia.io.data.api.model.Color
import br.com.bravenia.io.data.api.model.Icon
import br.com.bravenia.io.data.api.model.Playlist
import br.com.bravenia.io.data.api.model.PlaylistAudiosRequest
import br.com.bravenia.io.data.api.model.PlaylistRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface PlaylistApi {
    /**
     * Same endpoint as getPlaylistsBraveNia; bravenia is a String sent as false.
     */
    @GET("/v1/playlist")
    suspend fun getPlaylists(@Query("bravenia") bravenia: String = "false"): Response<List<Playlist>>

    @GET("/v1/playlist/{id}")
    suspend fun getPlaylist(@Path("id") id: Long): Response<Playlist>

    @GET("/v1/playlist")
    suspend fun getPlaylistsBraveNia(@Query("bravenia") bravenia: String = "true"): Response<List<Playlist>>

    /**
     * Same colour path as AudioApi.getColors, with the palette defaulting to Playlist instead.
     */
    @GET("/v1/color")
    suspend fun getColors(@Query("palette") palette: String = "Playlist"): Response<List<Color>>

    @GET("/v1/icon")
    suspend fun getIcons(): Response<List<Icon>>

    @POST("/v1/playlist")
    suspend fun createPlaylist(@Body playlist: PlaylistRequest): Response<Playlist>

    /**
     * PUT sends the whole PlaylistRequest and returns the updated Playlist; the body parameter
     * comes before the id here.
     */
    @PUT("/v1/playlist/{id}")
    suspend fun updatePlaylist(
        @Body playlist: PlaylistRequest,
        @Path("id") id: Long,
    ): Response<Playlist>

    @DELETE("/v1/playlist/{id}")
    suspend fun deletePlaylist(@Path("id") id: Long): Response<Void>

    /**
     * PATCH on the same path as updatePlaylist, carrying only a PlaylistAudiosRequest and
     * returning no body.
     */
    @PATCH("/v1/playlist/{id}")
    suspend fun updatePlaylistAudios(
        @Body playlist: PlaylistAudiosRequest,
        @Path("id") id: Long,
    ): Response<Void>
}
