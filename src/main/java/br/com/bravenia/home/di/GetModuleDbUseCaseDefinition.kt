/*
 * Supplies Koin with a GetModuleDbUseCaseImpl backed by the scope's ModuleDao and exposed as
 * GetModuleDbUseCase. That same type is one of the inputs MenusViewModelDefinition pulls from the
 * scope.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.GetModuleDbUseCase
import br.com.bravenia.home.domain.usecase.GetModuleDbUseCaseImpl
import br.com.bravenia.io.data.database.dao.ModuleDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetModuleDbUseCaseDefinition : Function2<Scope, ParametersHolder, GetModuleDbUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetModuleDbUseCase {
        return GetModuleDbUseCaseImpl(scope.get<ModuleDao>())
    }

}
