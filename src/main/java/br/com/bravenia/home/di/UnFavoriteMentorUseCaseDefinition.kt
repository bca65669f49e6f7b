/*
 * Supplies Koin with an UnFavoriteMentorUseCaseImpl wired to the scope's MentorApi, the same
 * single dependency FavoriteMentorUseCaseDefinition uses. Resolution parameters are ignored.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.UnFavoriteMentorUseCase
import br.com.bravenia.home.domain.usecase.UnFavoriteMentorUseCaseImpl
import br.com.bravenia.io.data.api.MentorApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UnFavoriteMentorUseCaseDefinition :
    Function2<Scope, ParametersHolder, UnFavoriteMentorUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): UnFavoriteMentorUseCase {
        return UnFavoriteMentorUseCaseImpl(scope.get<MentorApi>())
    }

}
