/*
 * Declares a suspending operation that clears one module's cache, given its id.
 */
package br.com.bravenia.io.data.usecase

interface ClearCacheModuleUseCase {
    suspend fun execute(moduleId:Long)
}
