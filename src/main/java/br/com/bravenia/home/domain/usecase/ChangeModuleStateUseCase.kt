/*
 * Contract that sets a module's download flag and returns the module afterwards.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies

interface ChangeModuleStateUseCase {
    suspend fun execute(moduleId: Long, download: Boolean): ModuleWithDependencies?
}
