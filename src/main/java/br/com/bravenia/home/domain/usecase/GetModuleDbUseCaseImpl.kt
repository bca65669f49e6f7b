/*
 * Reads a single module with its dependencies from the local database by id.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.dao.ModuleDao
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies

class GetModuleDbUseCaseImpl(private val moduleDao: ModuleDao) : GetModuleDbUseCase {

    override suspend fun execute(id: Long): ModuleWithDependencies {
        // The non-null assertion turns a missing module into an exception rather than a null
        // result.
        return moduleDao.getModule(id)!!
    }
}
