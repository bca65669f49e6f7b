/*
 * Keeps the logged user in LiveData for the view. Updating and reloading replace it with the use
 * case result; deleting leaves it untouched and only invokes the callback.
 */
package br.com.bravenia.profile.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import br.com.bravenia.core.domain.usecase.DeleteUserUseCase
import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.core.view.viewmodel.AppViewModel
import br.com.bravenia.io.data.database.model.User
import br.com.bravenia.profile.domain.usecase.UpdateUserUseCase

internal class UserProfileViewModel(
    private val updateUserUseCase: UpdateUserUseCase,
    private val getUserLoggedUseCase: GetUserLoggedUseCase,
    private val deleteUserUseCase: DeleteUserUseCase,
) : AppViewModel() {
    /**
     * Writable only here; views observe the read-only user.
     */
    private val _user = MutableLiveData<User>()
    val user: LiveData<User> = _user
    fun updateUser(name: String, phoneNumber: String?, callback: () -> Unit) =
        async {
            // Assigned before callback runs, so the new user is already held when it fires.
            _user.value = updateUserUseCase
                .execute(name, phoneNumber)
            callback()
        }

    fun getUser() = async { _user.value = getUserLoggedUseCase.execute() }

    fun deletUser(callback: () -> Unit) = async {
        deleteUserUseCase.execute()
        callback()
    }
}
