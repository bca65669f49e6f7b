/*
 * Reads a module with its dependencies from the local database only, with no network access.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.dao.ModuleDao
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies

class GetModuleForPlayerOfflineUseCaseImpl(private val moduleDao: ModuleDao) : GetModuleForPlayerOfflineUseCase {

    override suspend fun execute(id: Long): ModuleWithDependencies? {
        // The DAO's nullable result passes through unchanged, so a missing module yields null
        // instead of failing.
        return moduleDao.getModule(id)
    }
}
