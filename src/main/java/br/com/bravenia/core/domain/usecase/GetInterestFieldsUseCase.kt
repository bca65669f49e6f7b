/*
 * Contract for loading the list of interest fields, suspending until done.
 */
package br.com.bravenia.core.domain.usecase

import br.com.bravenia.io.data.api.model.InterestField

interface GetInterestFieldsUseCase {
    suspend fun execute(): List<InterestField>
}
