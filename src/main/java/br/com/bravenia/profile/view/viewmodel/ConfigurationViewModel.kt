/*
 * Runs the logout use case inside async and then notifies the caller.
 */
package br.com.bravenia.profile.view.viewmodel

import br.com.bravenia.core.domain.usecase.LogoutUseCase
import br.com.bravenia.core.view.viewmodel.AppViewModel

internal class ConfigurationViewModel(
    private val logoutUseCase: LogoutUseCase
) : AppViewModel() {

    fun logout(callback: () -> Unit) = async {
        logoutUseCase.execute()
        // Reached only once execute has returned.
        callback()
    }
}
