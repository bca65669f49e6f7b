/*
 * Supplies Koin with a FavoriteMentorUseCaseImpl wired to the scope's MentorApi. The
 * ParametersHolder is ignored, so parameters passed at resolution have no effect.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.FavoriteMentorUseCase
import br.com.bravenia.home.domain.usecase.FavoriteMentorUseCaseImpl
import br.com.bravenia.io.data.api.MentorApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FavoriteMentorUseCaseDefinition :
    Function2<Scope, ParametersHolder, FavoriteMentorUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): FavoriteMentorUseCase {
        return FavoriteMentorUseCaseImpl(scope.get<MentorApi>())
    }

}
