/*
 * Supplies Koin with a GetAudioFlatDbUseCaseImpl that depends only on the scope's AudioDao and is
 * returned as the GetAudioFlatUseCaseDb interface. Resolution parameters are not read.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.GetAudioFlatDbUseCaseImpl
import br.com.bravenia.home.domain.usecase.GetAudioFlatUseCaseDb
import br.com.bravenia.io.data.database.dao.AudioDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetAudioFlatUseCaseDbDefinition :
    Function2<Scope, ParametersHolder, GetAudioFlatUseCaseDb> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetAudioFlatUseCaseDb {
        return GetAudioFlatDbUseCaseImpl(scope.get<AudioDao>())
    }

}
