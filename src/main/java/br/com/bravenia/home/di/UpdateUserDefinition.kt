/*
 * Supplies Koin with an UpdateUserUseCase wired to the user API, the user DAO and the system API,
 * all taken from the given scope.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.UpdateUserUseCase
import br.com.bravenia.home.domain.usecase.UpdateUserUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UpdateUserDefinition : Function2<Scope, ParametersHolder, UpdateUserUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): UpdateUserUseCase {
        // The ParametersHolder is ignored, so no caller-supplied values reach the impl.
        return UpdateUserUseCaseImpl(
            userApi = scope.get(),
            userDao = scope.get(),
            systemApi = scope.get(),
        )
    }
}
