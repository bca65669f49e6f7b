/*
 * Contract that returns the subtitle text of a track by its id.
 */
package br.com.bravenia.home.domain.usecase

interface GetSubtitleUseCase {
    suspend fun execute(trackId: Long): String
}
