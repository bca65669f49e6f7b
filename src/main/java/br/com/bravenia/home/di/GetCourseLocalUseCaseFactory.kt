/*
 * Supplies Koin with a definition for GetCourseLocalUseCaseImpl, resolving its one constructor
 * dependency from the scope by parameter type.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.GetCourseLocalUseCase
import br.com.bravenia.home.domain.usecase.GetCourseLocalUseCaseImpl
import org.koin.core.definition.Definition

internal val GetCourseLocalUseCaseFactory: Definition<GetCourseLocalUseCase> = {
    GetCourseLocalUseCaseImpl(
        get(),
    )
}
