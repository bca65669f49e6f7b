/*
 * Writes the download flag as a ModuleState and then reloads the module by id. The state is
 * written even when no module with that id is stored.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.dao.ModuleDao
import br.com.bravenia.io.data.database.model.ModuleState
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies

internal class ChangeModuleStateUseCaseImpl(
    private val moduleDao: ModuleDao,
) : ChangeModuleStateUseCase {

    override suspend fun execute(moduleId: Long, download: Boolean): ModuleWithDependencies? {
        moduleDao.persistModuleState(
            ModuleState(
                idModule = moduleId,
                download = download,
            ),
        )
        return moduleDao.getModule(moduleId)
    }
}
