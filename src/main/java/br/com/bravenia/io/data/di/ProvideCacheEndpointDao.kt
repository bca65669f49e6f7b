/*
 * A Koin factory function that supplies the CacheEndpointDao by taking the AppDatabase already
 * registered in Koin.
 */
package br.com.bravenia.io.data.di

import br.com.bravenia.io.data.database.AppDatabase
import br.com.bravenia.io.data.database.dao.CacheEndpointDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ProvideCacheEndpointDao : (Scope, ParametersHolder) -> CacheEndpointDao {
    /**
     * The AppDatabase must be registered in Koin before this runs, or get fails.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) =provideCacheEndpointDao(scope.get<AppDatabase>())
}
