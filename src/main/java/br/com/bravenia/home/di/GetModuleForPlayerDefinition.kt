/*
 * Supplies Koin with a GetModuleForPlayerUseCase whose dependencies match those of
 * GetModuleDbFirstDefinition plus a progress API.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.GetModuleForPlayerUseCase
import br.com.bravenia.home.domain.usecase.GetModuleForPlayerUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetModuleForPlayerDefinition : Function2<Scope, ParametersHolder, GetModuleForPlayerUseCase> {
    /**
     * invoke builds a new impl per call and never reads parameters, so callers cannot pass runtime
     * values through this definition.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetModuleForPlayerUseCase {
        // progressApi is the ninth and last lookup; its type must also be registered or resolution
        // fails.
        return GetModuleForPlayerUseCaseImpl(
            moduleApi = scope.get(),
            audioDao = scope.get(),
            moduleDao = scope.get(),
            courseDao = scope.get(),
            authorDao = scope.get(),
            downloadImageUseCase = scope.get(),
            systemApi = scope.get(),
            getCacheUseCase = scope.get(),
            progressApi = scope.get()
        )
    }
}
