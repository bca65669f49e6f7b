/*
 * Loads the logged user and the interest field list into LiveData for a screen to observe, and
 * saves the user's chosen interest fields. Each method wraps one use case call in async, inherited
 * from AppViewModel, and writes the result into a private MutableLiveData behind a read-only
 * getter. No method needs another to run first.
 */
package br.com.bravenia.interest.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import br.com.bravenia.core.domain.usecase.GetInterestFieldsUseCase
import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.core.view.viewmodel.AppViewModel
import br.com.bravenia.interest.domain.usecase.UpdateInterestFieldsUseCase
import br.com.bravenia.io.data.api.model.InterestField
import br.com.bravenia.io.data.database.model.User

class InterestFieldViewModel(
    private val getInterestFieldsUseCase: GetInterestFieldsUseCase,
    private val updateInterestFieldsUseCase: UpdateInterestFieldsUseCase,
    private val getUserLoggedUseCase: GetUserLoggedUseCase
) : AppViewModel() {

    private val _user = MutableLiveData<User>()
    val user: LiveData<User>
        get() = _user

    private val _interestFields = MutableLiveData<List<InterestField>>()
    val interestFields: LiveData<List<InterestField>>
        get() = _interestFields

    fun fetchUser() = async {
        val user = getUserLoggedUseCase.execute()
        _user.value = user
    }

    fun fetchInterestFields() = async {
        val interestFieldList = getInterestFieldsUseCase.execute()
        _interestFields.value = interestFieldList
    }

    fun updateUser(interestFields: List<Long>) = async {
        // The save returns the updated user, so writing it to _user updates observers of user
        // without a separate fetchUser call.
        val user = updateInterestFieldsUseCase.execute(interestFields)
        _user.value = user
    }
}
