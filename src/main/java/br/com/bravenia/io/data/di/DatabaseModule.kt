/*
 * Registers one Room database with Koin and exposes each of its DAOs as a separate singleton.
 * Invoking the object adds these definitions to the given module. Each DAO definition resolves the
 * shared AppDatabase, so all DAOs use the same database instance.
 */
package br.com.bravenia.io.data.di

import androidx.room.Room
import br.com.bravenia.io.data.database.ALL_MIGRATIONS
import br.com.bravenia.io.data.database.AppDatabase
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module

internal object DatabaseModule : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.single {
            // The file name identifies the stored database; changing it opens a new, empty
            // database instead of migrating the old one.
            Room.databaseBuilder(
                androidApplication(),
                AppDatabase::class.java,
                "database-bravenia"
            )
                .addMigrations(*ALL_MIGRATIONS)
                .build()
        }
        module.single { get<AppDatabase>().audioDao() }
        module.single { get<AppDatabase>().authorDao() }
        module.single { get<AppDatabase>().bannerDao() }
        module.single { get<AppDatabase>().courseDao() }
        module.single { get<AppDatabase>().menuDao() }
        module.single { get<AppDatabase>().moduleDao() }
        module.single { get<AppDatabase>().userDao() }
        module.single { get<AppDatabase>().playlistDao() }
        module.single { get<AppDatabase>().playerConfigDao() }
        module.single { get<AppDatabase>().cacheEndpointDao() }
        module.single { get<AppDatabase>().mentorDao() }
        module.single { get<AppDatabase>().billingDao() }
    }
}
