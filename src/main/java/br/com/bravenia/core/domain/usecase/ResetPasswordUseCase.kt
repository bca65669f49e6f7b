/*
 * Contract for requesting a password reset for an email address.
 */
package br.com.bravenia.core.domain.usecase

interface ResetPasswordUseCase {
    suspend fun execute(email: String)
}
