package br.com.bravenia.io.data.di

/**
 * The message fixes the status at 401 and leaves the token out of it.
 */
class UnauthorizedException(
    so: String,
    method: String,
    uri: String,
    token: String
) : Exception("$so [401 - $method $uri]")
