/*
 * Contract for reading the logged-in user as a non-null User.
 */
package br.com.bravenia.core.domain.usecase

import br.com.bravenia.io.data.database.model.User

interface GetUserLoggedUseCase {
    suspend fun execute(): User
}
