/*
 * Declares a suspending action that fetches a single image by URL.
 */
package br.com.bravenia.core.domain.usecase

interface DownloadImageUseCase {
    suspend fun execute(imageUrl: String)
}
