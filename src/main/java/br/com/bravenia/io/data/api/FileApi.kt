/*
 * Downloads a raw body from a URL given per call; because the body is returned directly, a non-2xx
 * status throws HttpException.
 */
package br.com.bravenia.io.data.api

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Url

interface FileApi {
    @GET
    suspend fun getFile(@Url url: String): ResponseBody
}
