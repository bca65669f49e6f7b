/*
 * A Koin factory function that supplies the CourseDao by taking the AppDatabase already registered
 * in Koin.
 */
package br.com.bravenia.io.data.di

import br.com.bravenia.io.data.database.AppDatabase
import br.com.bravenia.io.data.database.dao.CourseDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ProvideCourseDao: (Scope, ParametersHolder) -> CourseDao {
    /**
     * If no AppDatabase definition can be found, Koin's get fails.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) =provideCourseDao(scope.get<AppDatabase>())
}
