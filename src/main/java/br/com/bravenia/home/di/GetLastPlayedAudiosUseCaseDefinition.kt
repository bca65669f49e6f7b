/*
 * Supplies Koin with a GetLastPlayedAudiosUseCaseImpl built from the AudioApi, AudioDao and
 * SystemApi in the resolving scope, passed positionally in that order. Resolution parameters are
 * ignored, so every request is wired the same way.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.GetLastPlayedAudiosUseCase
import br.com.bravenia.home.domain.usecase.GetLastPlayedAudiosUseCaseImpl
import br.com.bravenia.io.data.api.AudioApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.database.dao.AudioDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetLastPlayedAudiosUseCaseDefinition :
    Function2<Scope, ParametersHolder, GetLastPlayedAudiosUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetLastPlayedAudiosUseCase {
        return GetLastPlayedAudiosUseCaseImpl(scope.get<AudioApi>(), scope.get<AudioDao>(), scope.get<SystemApi>())
    }

}
