/*
 * Declares a contract returning one module with its dependencies for an id, with a non-nullable
 * result.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies

interface GetModuleDbUseCase {
    suspend fun execute(id: Long): ModuleWithDependencies

}
