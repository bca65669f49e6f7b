/*
 * Fetches a JWT token through userApi once canAccessApi approves access via systemApi.
 */
package br.com.bravenia.core.domain.usecase

import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.UserApi

class GetJwtTokenUseCaseImpl(
    private val userApi: UserApi, private val systemApi: SystemApi
) : GetJwtTokenUseCase {
    override suspend fun execute(source: String?): String? {
        // Refused access returns null without calling the token endpoint.
        if (!canAccessApi(systemApi, true))
            return null

        // A null result from http also yields null.
        return http {
            userApi.getJwtToken(source)
        }?.token
    }
}
