/*
 * A Koin factory function that supplies the MenuDao by taking the AppDatabase already registered
 * in Koin.
 */
package br.com.bravenia.io.data.di

import br.com.bravenia.io.data.database.AppDatabase
import br.com.bravenia.io.data.database.dao.MenuDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ProvideMenuDao: (Scope, ParametersHolder) -> MenuDao {
    /**
     * If no AppDatabase definition can be found, Koin's get fails.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) =provideMenuDao(scope.get<AppDatabase>())
}
