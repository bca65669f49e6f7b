/*
 * Pairs a result with a status code and raw error text; 200 to 299 counts as success, and Gson
 * parses the error text on demand.
 */
package br.com.bravenia.core.model

import com.google.gson.Gson

data class ApiResult<Data>(
    val result: Data,
    private val error: String?,
    val statusCode: Int
) {

    val isSuccess: Boolean
        get() = statusCode in 200..299

    fun <Type> getError(clazz: Class<Type>): Type {
        return Gson().fromJson(error, clazz)
    }

    fun getRawError(): String {
        return error ?: ""
    }
}
