/*
 * Contract for fetching a JWT token, optionally for a given source.
 */
package br.com.bravenia.core.domain.usecase

interface GetJwtTokenUseCase {
    suspend fun execute(source: String? = null): String?
}
