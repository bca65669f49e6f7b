/*
 * Answers the access check by delegating to SystemApi, passing false explicitly.
 */
package br.com.bravenia.core.domain.usecase

import br.com.bravenia.io.data.api.SystemApi

internal class CanAccessApiUseCaseImpl(
    private val systemApi: SystemApi
) : CanAccessApiUseCase {
    override suspend fun execute(): Boolean = systemApi.canAccessApi(false)
}
