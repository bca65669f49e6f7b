/*
 * Declares the contract for signing in with an email and password.
 */
package br.com.bravenia.register.domain.usecase

interface LoginUseCase {

    suspend fun execute(email: String, password: String)
}
