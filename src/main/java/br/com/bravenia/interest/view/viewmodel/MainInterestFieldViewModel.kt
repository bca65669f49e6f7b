/*
 * Loads the logged user and the interest field list into LiveData and saves the id of a single
 * main interest field. Like InterestFieldViewModel, each method wraps one use case call in async
 * from AppViewModel. getUser and updateUser also take callbacks that run in the same async block
 * right after the LiveData is set, so a caller can act once the value is in place.
 */
package br.com.bravenia.interest.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import br.com.bravenia.core.domain.usecase.GetInterestFieldsUseCase
import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.core.view.viewmodel.AppViewModel
import br.com.bravenia.interest.domain.usecase.UpdateMainInterestFieldUseCase
import br.com.bravenia.io.data.api.model.InterestField
import br.com.bravenia.io.data.database.model.User

class MainInterestFieldViewModel(
    private val getInterestFieldsUseCase: GetInterestFieldsUseCase,
    private val updateMainInterestFieldUseCase: UpdateMainInterestFieldUseCase,
    private val getUserLoggedUseCase: GetUserLoggedUseCase
) : AppViewModel() {

    private val _user = MutableLiveData<User>()
    val user: LiveData<User>
        get() = _user

    private val _interestFields = MutableLiveData<List<InterestField>>()
    val interestFields: LiveData<List<InterestField>>
        get() = _interestFields

    fun getUser(callback: (user: User) -> Unit) = async {
        val user = getUserLoggedUseCase.execute()
        _user.value = user
        // The callback only ever receives a non-null user, because a null result throws here after
        // _user has already been set to null.
        callback.invoke(user!!)
    }

    fun fetchInterestFields() = async {
        val interestFieldList = getInterestFieldsUseCase.execute()
        _interestFields.value = interestFieldList
    }

    fun updateUser(mainInterestField: Long, callback: () -> Unit) = async {
        val user = updateMainInterestFieldUseCase.execute(mainInterestField)
        _user.value = user
        callback.invoke()
    }
}
