/*
 * A Koin factory function that supplies the PlayerConfigDao by taking the AppDatabase already
 * registered in Koin.
 */
package br.com.bravenia.io.data.di

import br.com.bravenia.io.data.database.AppDatabase
import br.com.bravenia.io.data.database.dao.PlayerConfigDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ProvidePlayerConfigDao : (Scope, ParametersHolder) -> PlayerConfigDao {
    /**
     * The AppDatabase must be registered in Koin before this runs, or get fails.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) =providePlayerConfigDao(scope.get<AppDatabase>())
}
