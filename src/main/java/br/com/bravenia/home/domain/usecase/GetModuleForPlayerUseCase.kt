/*
 * Declares a contract for fetching a module for the player, with progress retrieval turned off by
 * default.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies

interface GetModuleForPlayerUseCase {

    suspend fun execute(id: Long, getProgress: Boolean = false): ModuleWithDependencies?
}
