package br.com.bravenia.io.data.di

/**
 * The message fixes the status at 401 and puts the token into it verbatim.
 */
class UnauthorizedException(
    so: String,
    method: String,
    uri: String,
    token: String
) : Exception("$so [401 - $method $uri | token - $token]")
