/*
 * Runs the logged-in check in a job started by the base view model's async helper, then passes the
 * result to the caller's callback.
 */
package br.com.bravenia.bravenia_android.view.viewmodel

import br.com.bravenia.core.domain.usecase.IsUserLoggedUseCase
import br.com.bravenia.core.view.viewmodel.AppViewModel
import kotlinx.coroutines.Job

class SplashViewModel(private val isUserLoggedUseCase: IsUserLoggedUseCase) : AppViewModel() {

    fun isUserLogged(onUserLogged: (logged: Boolean) -> Unit): Job =
        async(false) {
            val isLogged =
                isUserLoggedUseCase.execute()
            // The callback fires only after execute returns, within the same job.
            onUserLogged(isLogged)
        }
}
