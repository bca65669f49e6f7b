/*
 * Wraps Retrofit calls so callers get either the body or an exception. When method, path and type
 * are all given, http first tries a cached JSON response from GetCacheUseCase. Only if that fails
 * does it run the request, returning the body on a 2xx with no error body. Otherwise it converts
 * the error body into an exception through parseError. canAccessApi pings the server on the IO
 * dispatcher, and notThrowException runs a block while swallowing its exceptions unless forceThrow
 * is set.
 */
package br.com.bravenia.core.domain.usecase

import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.usecase.GetCacheUseCase

import com.google.gson.Gson

import java.lang.reflect.Type

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Response

suspend fun <Data> http(
    errorHandler: ((String?) -> Unit)? = null,
    getCacheUseCase: GetCacheUseCase? = null,
    type: Type? = null,
    method: String? = null,
    path: String? = null,
    idToIgnore: Long? = null,
    request: suspend () -> Response<Data>
): Data {
    // A cached response, when present and parseable, takes the place of the request
    if (method != null && path != null && type != null) {
        val cache = getCacheUseCase?.execute(method, path, idToIgnore)
        if (cache != null) {
            try {
                return Gson().fromJson(cache.string(), type)
            } catch (e: Exception) {
                System.out.print(e.stackTrace)
            }
        }
    }
    val response = request()
    // Both checks must pass, so a 2xx response that carries an error body still falls through to
    // the error path.
    if (response.errorBody() == null && response.code() in 200..299) {
        @Suppress("UNCHECKED_CAST")
        return response.body() as Data
    }
    val errorBody = response.errorBody()?.string()
    if (response.code() in 400..405) {
        if(errorHandler == null) {
            val message =
                parseError(errorBody ?: "{ \"message\": \"Error inesperado!\" }", ErrorMessage::class.java)
            throw Exception(message.message)
        } else {
            // The handler receives the raw error body, but execution then continues to the throw
            // below, so a 400–405 still ends in an exception.
            errorHandler(errorBody)
        }
    }
    val message = parseError(errorBody ?: "{ \"message\": \"Error inesperado!\" }", ErrorMessage::class.java)
    throw Exception(message.message)
}

fun <T> parseError(error: String, clazz: Class<T>): T {
    return Gson().fromJson(error, clazz)
}

suspend fun canAccessApi(systemApi: SystemApi, throwException: Boolean = false): Boolean {
    return withContext(Dispatchers.IO) {
        try {
            val response = systemApi.getPing()
            response.isSuccessful
        } catch (e: Exception) {
            // Only a thrown failure reaches here; a ping that answers with a non-2xx code just
            // returns false.
            if(throwException) throw Exception("Não foi possível se comunicar com o servidor. Verifique sua conexão com a internet!")
            return@withContext false
        }
    }
}

@JvmName("canAccessApiExtension")
suspend fun SystemApi.canAccessApi(throwException: Boolean = false): Boolean = canAccessApi(this, throwException)

suspend fun notThrowException(forceThrow: Boolean = false, block: suspend () -> Unit) {
    try {
        block()
    } catch (e: Exception) {
        if(forceThrow) throw e
    }
}
