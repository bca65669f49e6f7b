package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies

interface GetModuleForPlayerOfflineUseCase {

    suspend fun execute(id: Long): ModuleWithDependencies?
}
