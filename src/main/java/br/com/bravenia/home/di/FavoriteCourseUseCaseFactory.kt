/*
 * Supplies Koin with a definition for FavoriteCourseUseCaseImpl, resolving its one constructor
 * dependency from the scope by parameter type.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.FavoriteCourseUseCase
import br.com.bravenia.home.domain.usecase.FavoriteCourseUseCaseImpl
import org.koin.core.definition.Definition

internal val FavoriteCourseUseCaseFactory: Definition<FavoriteCourseUseCase> = {
    FavoriteCourseUseCaseImpl(
        get(),
    )
}
