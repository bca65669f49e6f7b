/*
 * Asks the use case to reset the password for an email, then calls callback on success. Failures
 * go to the inherited error event, with no loading indicator.
 */
package br.com.bravenia.core.view.viewmodel

import br.com.bravenia.core.domain.usecase.ResetPasswordUseCase

import kotlinx.coroutines.Job

class ResetPasswordViewModel(
    private val resetPasswordUseCase: ResetPasswordUseCase
) : AppViewModel() {

    fun resetPassword(email: String, callback: () -> Unit): Job = async(false) {
        resetPasswordUseCase.execute(email)
        callback()
    }
}
