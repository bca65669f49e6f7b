/*
 * Supplies Koin with a GetMentorsUserCaseImpl that takes SystemApi, MentorApi and MentorDao from
 * the resolving scope, in that positional order. Resolution parameters are not read, and a missing
 * declaration for any of the three types fails only when this use case is requested.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.GetMentorsUserCase
import br.com.bravenia.home.domain.usecase.GetMentorsUserCaseImpl
import br.com.bravenia.io.data.api.MentorApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.database.dao.MentorDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetMentorsUserCaseDefinition :
    Function2<Scope, ParametersHolder, GetMentorsUserCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetMentorsUserCase {
        return GetMentorsUserCaseImpl(scope.get<SystemApi>(), scope.get<MentorApi>(), scope.get<MentorDao>())
    }

}
