/*
 * Supplies Koin with a GetModuleDbFirstUseCase by constructing its implementation from eight scope
 * lookups, ignoring the ParametersHolder.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.GetModuleDbFirstUseCase
import br.com.bravenia.home.domain.usecase.GetModuleDbFirstUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetModuleDbFirstDefinition : Function2<Scope, ParametersHolder, GetModuleDbFirstUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetModuleDbFirstUseCase {
        // Named arguments fix which resolved object fills each slot; an unregistered type makes
        // Koin throw during this construction.
        return GetModuleDbFirstUseCaseImpl(
            moduleApi = scope.get(),
            audioDao = scope.get(),
            moduleDao = scope.get(),
            courseDao = scope.get(),
            authorDao = scope.get(),
            downloadImageUseCase = scope.get(),
            systemApi = scope.get(),
            getCacheUseCase = scope.get()
        )
    }
}
