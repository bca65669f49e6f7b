package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies

import kotlinx.coroutines.flow.Flow

interface GetModuleUseCase {
    /**
     * Emits the module with its related data for the given id; null while it is not stored yet.
     */
    suspend fun execute(id: Long): Flow<ModuleWithDependencies?>
}
