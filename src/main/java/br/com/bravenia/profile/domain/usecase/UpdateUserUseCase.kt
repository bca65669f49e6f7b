package br.com.bravenia.profile.domain.usecase

import br.com.bravenia.io.data.database.model.User

/**
 * Use case for updating the user's name and phone number.
 */
interface UpdateUserUseCase {
    /**
     * An empty phone number is stored as null; returns the user as persisted.
     */
    suspend fun execute(name: String, phoneNumber: String?): User
}
