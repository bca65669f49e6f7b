/*
 * Declares the Google sign-in step, which returns a UserGoogle record.
 */
package br.com.bravenia.register.domain.usecase

import br.com.bravenia.io.data.database.model.UserGoogle

interface LoginGoogleUseCase {
    suspend fun execute(googleToken: String, interestFields: List<Long>?,
                        mainInterestField: Long?): UserGoogle
}
