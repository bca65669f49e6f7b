/*
 * Contract for a suspend use case returning module-with-dependencies records.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies

interface GetDownloadedModulesUseCase {

    suspend fun execute(): List<ModuleWithDependencies>
}
