/*
 * Declares a suspending operation that clears the cached menus.
 */
package br.com.bravenia.io.data.usecase

interface ClearCacheMenusUseCase {
    suspend fun execute()
}
