/*
 * Retrofit endpoints for notes and the remarks attached to them: list, create, edit and delete.
 * Remarks are addressed under their parent note id, so both ids are needed to edit or delete one.
 */
package br.com.bravenia.io.data.api

import br.com.bravenia.io.data.api.model.EditNoteRequest
import br.com.bravenia.io.data.api.model.Note
import br.com.bravenia.io.data.api.model.NoteRemark
import br.com.bravenia.io.data.api.model.NoteRemarkRequest
import br.com.bravenia.io.data.api.model.NoteRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface NoteApi {
    /**
     * Both filters default to null, and Retrofit leaves null query values out, so a call with no
     * arguments sends no filter at all.
     */
    @GET("/v1/note")
    suspend fun getNotes(
        @Query("trackId") trackId: Long? = null,
        @Query("moduleId") moduleId: Long? = null,
    ): Response<List<Note>>

    @POST("/v1/note")
    suspend fun createNote(@Body note: NoteRequest): Response<Note>

    /**
     * Editing takes an EditNoteRequest while creation takes a NoteRequest; both reply with the
     * resulting Note.
     */
    @PUT("/v1/note/{id}")
    suspend fun editeNote(
        @Path("id") id: Long,
        @Body note: EditNoteRequest,
    ): Response<Note>

    @DELETE("/v1/note/{id}")
    suspend fun deleteNote(@Path("id") id: Long): Response<Unit>

    /**
     * Creating and editing a remark share the NoteRemarkRequest body and both return the saved
     * NoteRemark.
     */
    @POST("/v1/note/{id}/remark")
    suspend fun createNoteRemark(
        @Path("id") id: Long,
        @Body remark: NoteRemarkRequest,
    ): Response<NoteRemark>

    @PUT("/v1/note/{id}/remark/{remarkId}")
    suspend fun editNoteRemark(
        @Path("id") id: Long,
        @Path("remarkId") remarkId: Long,
        @Body remark: NoteRemarkRequest,
    ): Response<NoteRemark>

    @DELETE("/v1/note/{id}/remark/{remarkId}")
    suspend fun deleteNoteRemark(
        @Path("id") id: Long,
        @Path("remarkId") remarkId: Long,
    ): Response<Unit>
}
