/*
 * Contract for storing a request's response bytes in the cache.
 */
package br.com.bravenia.io.data.usecase

interface SaveCacheUseCase {

    suspend fun execute(method: String, path: String, response: ByteArray?, contentType: String?, contentLength: Long)

}
