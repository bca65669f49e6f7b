/*
 * Contract for looking up a cached response body by request method and path; the result is
 * nullable.
 */
package br.com.bravenia.io.data.usecase

import okhttp3.internal.http.RealResponseBody

interface GetCacheUseCase {

    suspend fun execute(method: String, path: String, idToIgnore: Long? = null): RealResponseBody?
}
