/*
 * Contract for clearing the cached favorites progress data, with no arguments.
 */
package br.com.bravenia.io.data.usecase

interface ClearCacheProgressFavoritesUseCase {

    suspend fun execute()
}
