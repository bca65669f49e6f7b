/*
 * Supplies Koin with a definition for GetCourseFavoriteUseCaseImpl, taking its single dependency
 * from the current scope by type.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.GetCourseFavoriteUseCase
import br.com.bravenia.home.domain.usecase.GetCourseFavoriteUseCaseImpl
import org.koin.core.definition.Definition

internal val GetCourseFavoriteUseCaseFactory: Definition<GetCourseFavoriteUseCase> = {
    GetCourseFavoriteUseCaseImpl(
        get(),
    )
}
