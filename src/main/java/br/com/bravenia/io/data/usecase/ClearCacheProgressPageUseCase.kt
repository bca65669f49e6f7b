/*
 * Contract for clearing the cached progress entry of one page by id.
 */
package br.com.bravenia.io.data.usecase

interface ClearCacheProgressPageUseCase {

    suspend fun execute(pageId: Long)
}
