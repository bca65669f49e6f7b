/*
 * Posts a Google purchase receipt to the server, which answers with the User object wrapped in a
 * Response.
 */
package br.com.bravenia.io.data.api

import br.com.bravenia.io.data.api.model.GoogleReceiptRequest
import br.com.bravenia.io.data.api.model.User
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ReceiptApi {
    @POST("/v1/receipt/google")
    suspend fun postGoogleReceipt(@Body request: GoogleReceiptRequest): Response<User>
}
