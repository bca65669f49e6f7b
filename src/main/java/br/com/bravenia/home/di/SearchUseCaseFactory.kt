/*
 * Supplies Koin with a definition for SearchUseCaseImpl, whose three constructor arguments are
 * each resolved from the scope by type.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.SearchUseCase
import br.com.bravenia.home.domain.usecase.SearchUseCaseImpl
import org.koin.core.definition.Definition

internal val SearchUseCaseFactory: Definition<SearchUseCase> = {
    SearchUseCaseImpl(
        get(),
        get(),
        get(),
    )
}
