package br.com.bravenia.register.domain.usecase

interface LoginFacebookUseCase {
    /**
     * Signs in with a Facebook token. interestFields and mainInterestField may be null.
     */
    suspend fun execute(facebookToken: String, interestFields: List<Long>?, mainInterestField: Long?)
}
