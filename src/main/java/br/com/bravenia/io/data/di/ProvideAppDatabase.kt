/*
 * A Koin factory function that builds the AppDatabase from the Android Application held by the
 * Koin scope.
 */
package br.com.bravenia.io.data.di

import br.com.bravenia.io.data.database.AppDatabase
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ProvideAppDatabase : (Scope, ParametersHolder) -> AppDatabase {
    /**
     * This needs an Android context registered with Koin when it is started.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = provideDatabase(scope.androidApplication())
}
