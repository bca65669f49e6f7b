/*
 * Supplies Koin with a GetCourseUseCase: invoke ignores its parameters and returns a new
 * GetCourseUseCaseImpl whose eight collaborators are all looked up from the given scope.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.GetCourseUseCase
import br.com.bravenia.home.domain.usecase.GetCourseUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetCourseDefinition : Function2<Scope, ParametersHolder, GetCourseUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetCourseUseCase {
        // Each scope.get() resolves by the named argument's declared type; if any of those types
        // is not registered, Koin throws here.
        return GetCourseUseCaseImpl(
            courseApi = scope.get(),
            authorDao = scope.get(),
            courseDao = scope.get(),
            moduleDao = scope.get(),
            downloadImageUseCase = scope.get(),
            systemApi = scope.get(),
            getCacheUseCase = scope.get(),
            progressApi = scope.get()
        )
    }
}
