/*
 * Requests a password reset by running the API access check, then sending the email, wrapped in an
 * Email body, through the http helper.
 */
package br.com.bravenia.core.domain.usecase

import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.UserApi
import br.com.bravenia.io.data.api.model.Email

class ResetPasswordUseCaseImpl(
    private val userApi: UserApi,
    private val systemApi: SystemApi
) : ResetPasswordUseCase {

    /**
     * Ignores any error text it receives and throws one fixed user-facing message, so callers get
     * the same exception for every failed reset request.
     */
    private val resetPasswordErrorHandler = { _: String? ->
        throw Exception("Desculpe, ocorreu um erro ao incluir seu e-mail, verifique os seus dados e tente novamente.")
    }

    override suspend fun execute(email: String) {

        systemApi.canAccessApi(true)

        callResetPasswordApi(email)
    }

    private suspend fun callResetPasswordApi(email: String) =
        http(errorHandler = resetPasswordErrorHandler) {
            userApi.resetPassword(Email(email))
        }

}
