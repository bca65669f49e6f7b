/*
 * Contract for deleting one stored module, identified by its id.
 */
package br.com.bravenia.io.data.usecase

interface DeleteModuleUseCase {

    suspend fun execute(moduleId: Long)
}
