package br.com.bravenia.io.data.usecase

/**
 * Clears the cached data for every module at once.
 */
interface ClearCacheModulesUseCase {
    suspend fun execute()
}
