/*
 * Deletes a module by loading its record from the DAO, then deleting that loaded entity.
 */
package br.com.bravenia.io.data.usecase

import br.com.bravenia.io.data.database.dao.ModuleDao

class DeleteModuleUseCaseImpl(
    private val moduleDao: ModuleDao
) : DeleteModuleUseCase {
    override suspend fun execute(moduleId: Long) {
        // Throws when no module has this id, and the exception reaches the caller.
        val default = moduleDao.getModule(moduleId)!!.module
        moduleDao.deleteModule(default)
    }

}
