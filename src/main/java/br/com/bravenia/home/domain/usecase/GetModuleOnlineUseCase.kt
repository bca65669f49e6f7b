/*
 * Declares a contract for fetching a single module by id, where the result may be null.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.Module

interface GetModuleOnlineUseCase {

    suspend fun execute(id: Long): Module?
}
