/*
 * Declares registration of a new account from optional profile, credential and interest fields.
 */
package br.com.bravenia.register.domain.usecase

interface RegisterUseCase {
    suspend fun execute(
        name: String?,
        phoneNumber: String?,
        email: String?,
        password: String?,
        interestFields: List<Long>?,
        mainInterestField: Long?
    )
}
