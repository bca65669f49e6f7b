/*
 * Declares the contract for replacing the current user's interest-field ids and returning the
 * resulting User.
 */
package br.com.bravenia.interest.domain.usecase

import br.com.bravenia.io.data.database.model.User

interface UpdateInterestFieldsUseCase {
    suspend fun execute(interestFields: List<Long>): User
}
