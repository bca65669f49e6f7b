/*
 * Contract for changing a user's interest fields and returning the resulting User.
 */
package br.com.bravenia.register.domain.usecase

import br.com.bravenia.io.data.database.model.User

interface UpdateAreaUseCase {
    suspend fun execute(
        mainInterestField: Long?,
        interestFields: List<Long>?
    ): User
}
