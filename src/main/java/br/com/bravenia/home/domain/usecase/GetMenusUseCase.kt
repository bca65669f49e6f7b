/*
 * Declares a contract for streaming menus with their dependencies, where each emitted list may be
 * null.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.io.data.database.model.query.MenuWithDependencies
import kotlinx.coroutines.flow.Flow

interface GetMenusUseCase {

    suspend fun execute(): Flow<List<MenuWithDependencies>?>
}
