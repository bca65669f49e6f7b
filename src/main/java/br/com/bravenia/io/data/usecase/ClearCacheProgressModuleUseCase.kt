/*
 * Contract for clearing the cached progress entry of one module by id.
 */
package br.com.bravenia.io.data.usecase

interface ClearCacheProgressModuleUseCase {

    suspend fun execute(moduleId: Long)
}
