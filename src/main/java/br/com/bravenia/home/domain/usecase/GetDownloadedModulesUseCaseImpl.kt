/*
 * Returns the full module for each stored module state record, looked up by its id through the
 * same DAO.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.dao.ModuleDao
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies

class GetDownloadedModulesUseCaseImpl(private val moduleDao: ModuleDao) : GetDownloadedModulesUseCase {
    override suspend fun execute(): List<ModuleWithDependencies> {
        // Throws if the state query or any single lookup returns null; the output keeps the order
        // of the state records.
        return moduleDao.getModuleStates()!!.map { moduleDao.getModule(it.idModule)!! }
    }
}
