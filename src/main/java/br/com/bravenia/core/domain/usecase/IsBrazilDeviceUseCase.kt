/*
 * Contract for a suspending check that answers with a Boolean.
 */
package br.com.bravenia.core.domain.usecase

interface IsBrazilDeviceUseCase {
    suspend fun execute(): Boolean
}
