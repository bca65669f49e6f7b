/*
 * Supplies Koin with a definition for UnFavoriteCourseUseCaseImpl, resolving its one constructor
 * dependency from the scope by parameter type.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.UnFavoriteCourseUseCase
import br.com.bravenia.home.domain.usecase.UnFavoriteCourseUseCaseImpl
import org.koin.core.definition.Definition

internal val UnFavoriteCourseUseCaseFactory: Definition<UnFavoriteCourseUseCase> = {
    UnFavoriteCourseUseCaseImpl(
        get(),
    )
}
