/*
 * Declares the contract for updating the user's phone number, returning a User.
 */
package br.com.bravenia.register.domain.usecase

import br.com.bravenia.io.data.database.model.User

interface UpdatePhoneNumberUseCase {

    suspend fun execute(phoneNumber: String?): User
}
