/*
 * Signs a user in with email and password, a Facebook token or a Google token, each through its
 * own use case inside the job from the inherited async, then runs the caller's callback.
 */
package br.com.bravenia.register.view.viewmodel

import br.com.bravenia.core.view.viewmodel.AppViewModel
import br.com.bravenia.core.view.viewmodel.Event
import br.com.bravenia.io.data.database.model.UserGoogle
import br.com.bravenia.register.domain.usecase.LoginFacebookUseCase
import br.com.bravenia.register.domain.usecase.LoginGoogleUseCase
import br.com.bravenia.register.domain.usecase.LoginUseCase
import kotlinx.coroutines.Job

class SignInViewModel(
    private val loginUseCase: LoginUseCase,
    private val loginFacebookUseCase: LoginFacebookUseCase,
    private val loginGoogleUseCase: LoginGoogleUseCase
) : AppViewModel() {

    /**
     * The callback runs only after execute returns, so if the use case throws, the callback is
     * skipped.
     */
    fun login(email: String, password: String, callback: () -> (Unit)): Job = async {
        loginUseCase.execute(email = email, password = password)
        callback()
    }

    fun loginWithFacebook(facebookToken: String, callback: () -> (Unit)): Job = async {
        // Only the token is passed, and the other two arguments are null.
        loginFacebookUseCase.execute(facebookToken, null, null)
        callback()
    }

    fun loginWithGoogle(googleToken: String, callback: (userGoogle: UserGoogle) -> (Unit)): Job =
        async {
            val userGoogle = loginGoogleUseCase.execute(googleToken, null, null)
            callback(userGoogle)
        }

    /**
     * The login methods never call showLoading or hideLoading, so callers must toggle loading
     * around them.
     */
    fun showLoading() {
        _loading.value = Event(true)
    }

    fun hideLoading() {
        _loading.value = Event(false)
    }
}
