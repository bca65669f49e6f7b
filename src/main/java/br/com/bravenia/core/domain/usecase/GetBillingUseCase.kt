/*
 * Declares a suspending query that yields a Billing value.
 */
package br.com.bravenia.core.domain.usecase

import br.com.bravenia.io.data.api.model.Billing

interface GetBillingUseCase {
    suspend fun execute(): Billing
}
