/*
 * Supplies Koin with a GetFavoriteCoursesDbUseCaseImpl that reads through the scope's CourseDao.
 * Callers receive it as the GetFavoriteCoursesDbUseCase interface, and resolution parameters are
 * ignored.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.GetFavoriteCoursesDbUseCase
import br.com.bravenia.home.domain.usecase.GetFavoriteCoursesDbUseCaseImpl
import br.com.bravenia.io.data.database.dao.CourseDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetFavoriteCoursesDbUseCaseDefinition :
    Function2<Scope, ParametersHolder, GetFavoriteCoursesDbUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetFavoriteCoursesDbUseCase {
        return GetFavoriteCoursesDbUseCaseImpl(scope.get<CourseDao>())
    }

}
