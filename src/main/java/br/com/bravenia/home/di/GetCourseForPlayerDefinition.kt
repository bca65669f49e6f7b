/*
 * Supplies Koin with a GetCourseForPlayerUseCase, built like the course use case but without a
 * progress API; the ParametersHolder is never read.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.GetCourseForPlayerUseCase
import br.com.bravenia.home.domain.usecase.GetCourseForPlayerUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetCourseForPlayerDefinition : Function2<Scope, ParametersHolder, GetCourseForPlayerUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetCourseForPlayerUseCase {
        // Every dependency comes from the passed scope by inferred type, and a fresh impl is
        // created on each invoke call.
        return GetCourseForPlayerUseCaseImpl(
            courseApi = scope.get(),
            authorDao = scope.get(),
            courseDao = scope.get(),
            moduleDao = scope.get(),
            downloadImageUseCase = scope.get(),
            systemApi = scope.get(),
            getCacheUseCase = scope.get()
        )
    }
}
