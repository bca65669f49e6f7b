/*
 * A Koin factory function that supplies the PlaylistDao by taking the AppDatabase already
 * registered in Koin.
 */
package br.com.bravenia.io.data.di

import br.com.bravenia.io.data.database.AppDatabase
import br.com.bravenia.io.data.database.dao.PlaylistDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ProvidePlaylistDao: (Scope, ParametersHolder) -> PlaylistDao {
    /**
     * The AppDatabase must be registered in Koin, or get fails here.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) =providePlaylistDao(scope.get<AppDatabase>())
}
