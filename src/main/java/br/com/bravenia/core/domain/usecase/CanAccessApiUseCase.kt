/*
 * Declares a suspending check that reports whether the API is usable.
 */
package br.com.bravenia.core.domain.usecase

interface CanAccessApiUseCase {
    suspend fun execute(): Boolean
}
