/*
 * Declares the contract for setting or clearing, with null, the user's main interest field.
 */
package br.com.bravenia.interest.domain.usecase

import br.com.bravenia.io.data.database.model.User

interface UpdateMainInterestFieldUseCase {
    suspend fun execute(mainInterestField: Long?): User
}
