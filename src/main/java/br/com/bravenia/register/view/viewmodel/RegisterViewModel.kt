/*
 * Holds the state behind a multi-step sign-up flow and passes each step's input to a domain use
 * case. Six time categories live in _times. loadTimes seeds them, increment and decrement rewrite
 * the list one entry at a time, and saveUserHours reads them back as six hour values, so loadTimes
 * must run before the other three can change anything. Interest fields are loaded into one
 * LiveData, and the chosen field is both exposed and sent to updateAreaUseCase. Registration,
 * phone update and Google login hand completion or the returned user to a callback from the
 * caller. Most of this work is wrapped in the inherited async helper.
 */
package br.com.bravenia.register.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import br.com.bravenia.core.domain.usecase.GetInterestFieldsUseCase
import br.com.bravenia.core.domain.usecase.UpdateUserHoursUseCase
import br.com.bravenia.core.view.viewmodel.AppViewModel
import br.com.bravenia.core.view.viewmodel.Event
import br.com.bravenia.io.data.api.model.InterestField
import br.com.bravenia.io.data.database.model.UserGoogle
import br.com.bravenia.register.R
import br.com.bravenia.register.domain.usecase.LoginGoogleUseCase
import br.com.bravenia.register.domain.usecase.RegisterUseCase
import br.com.bravenia.register.domain.usecase.UpdateAreaUseCase
import br.com.bravenia.register.domain.usecase.UpdatePhoneNumberUseCase
import br.com.bravenia.register.view.SignUpStepFiveFragment
import kotlinx.coroutines.Job

class RegisterViewModel(
    private val registerUseCase: RegisterUseCase,
    private val updatePhoneNumberUseCase: UpdatePhoneNumberUseCase,
    private val loginGoogleUseCase: LoginGoogleUseCase,
    private val getInterestFieldsUseCase: GetInterestFieldsUseCase,
    private val updateAreaUseCase: UpdateAreaUseCase,
    private val updateUserHoursUseCase: UpdateUserHoursUseCase
) : AppViewModel() {

    /**
     * Backing list for the time step. It stays null until loadTimes runs, and each edit replaces
     * the whole list with new copies, so observers of times always receive a new value.
     */
    private val _times = MutableLiveData<List<SignUpStepFiveFragment.Time>>()
    val times: LiveData<List<SignUpStepFiveFragment.Time>> get() = _times

    private val _interestFields = MutableLiveData<List<InterestField>>()
    val interestFields: LiveData<List<InterestField>> get() = _interestFields

    private val _selectedInterestField = MutableLiveData<InterestField>()
    val selectedInterestField: LiveData<InterestField> get() = _selectedInterestField

    /**
     * Maps the six categories by id to fixed argument positions, and any absent id sends 0. For
     * example, a list holding only id 2 with 3 hours sends 0, 3, 0, 0, 0, 0. If the list was never
     * loaded, the use case is not called.
     */
    fun saveUserHours() = async {
        _times.value?.let {
            val time1: Int = it.find { it.id === 1L }?.hours ?: 0
            val time2: Int = it.find { it.id === 2L }?.hours ?: 0
            val time3: Int = it.find { it.id === 3L }?.hours ?: 0
            val time4: Int = it.find { it.id === 4L }?.hours ?: 0
            val time5: Int = it.find { it.id === 5L }?.hours ?: 0
            val time6: Int = it.find { it.id === 6L }?.hours ?: 0

            updateUserHoursUseCase.execute(
                time1,
                time2,
                time3,
                time4,
                time5,
                time6
            )
        }
    }

    fun loadInterestFields() = async {
        getInterestFieldsUseCase.execute().let {
            _interestFields.value = it
        }
    }

    /**
     * The choice is published before the use case runs, so the UI shows it while the update is
     * still pending. The same id is passed once on its own and once as a one-element list.
     */
    fun setSelectedInterestField(interestField: InterestField) = async {
        _selectedInterestField.value = interestField

        updateAreaUseCase.execute(
            interestField.id,
            listOf(interestField.id)
        )
    }

    /**
     * Only the entry with the matching id is copied with one more hour. There is no upper limit,
     * and nothing changes while the list is null.
     */
    fun increment(time: SignUpStepFiveFragment.Time) {
        _times.value = _times.value?.map {
            if (it.id === time.id) {
                val hours = it.hours + 1
                it.copy(hours = hours)
            } else {
                it
            }
        }
    }

    fun decrement(time: SignUpStepFiveFragment.Time) {
        _times.value = _times.value?.map {
            if (it.id === time.id) {
                it.hours.let { hours ->
                    when (hours) {
                        // Hours never go below zero. For example, decrementing from 2 gives 1,
                        // then 0, and further decrements stay at 0.
                        0 -> {
                            it.copy(hours = 0)
                        }
                        else -> {
                            val newHours = hours - 1
                            it.copy(hours = newHours)
                        }
                    }
                }
            } else {
                it
            }
        }
    }

    fun loadTimes() = async {
        // An existing non-empty list is kept, so counts already entered survive a reload.
        // Assigning it again makes LiveData dispatch it to observers once more. A null or empty
        // list gets the defaults instead.
        if (_times.value != null && (_times.value?.count() ?: 0 > 0))
            _times.value = _times.value
        else {
            // Ids 1 to 6 here are the ids that saveUserHours looks up, so the two must stay in
            // step.
            val timeList = listOf(
                SignUpStepFiveFragment.Time(
                    1,
                    "Em transportes",
                    "(ônibus, metrô, carro...)",
                    R.drawable.ic_ie_1
                ),
                SignUpStepFiveFragment.Time(
                    2,
                    "Exercícios físicos",
                    "(academia, esportes...)",
                    R.drawable.ic_ie_2
                ),
                SignUpStepFiveFragment.Time(
                    3,
                    "Ativ. domésticas",
                    "(louça, cozinhar, faxina...)",
                    R.drawable.ic_ie_3
                ),
                SignUpStepFiveFragment.Time(
                    4,
                    "Se arrumando",
                    "(banho, se trocando...)",
                    R.drawable.ic_ie_4
                ),
                SignUpStepFiveFragment.Time(
                    5,
                    "Em espera",
                    "(banheiro, filas de espera...)",
                    R.drawable.ic_ie_5
                ),
                SignUpStepFiveFragment.Time(
                    6,
                    "Momentos ociosos",
                    "(redes sociais, passeio pet)",
                    R.drawable.ic_ie_6
                )
            )

            _times.value = timeList
        }
    }

    fun register(
        name: String,
        phoneNumber: String?,
        email: String,
        password: String,
        callback: () -> Unit
    ) = async {
        // The two trailing arguments are always null here. The callback runs after execute returns
        // and ignores its result.
        registerUseCase.execute(name, phoneNumber, email, password, null, null).let {
            callback()
        }
    }

    fun update(phoneNumber: String?, callback: () -> Unit) = async {
        updatePhoneNumberUseCase.execute(phoneNumber).let {
            callback()
        }
    }

    fun registerWithGoogle(googleToken: String, callback: (user: UserGoogle) -> Unit) = async {
        // The user returned by the Google login is passed straight to the callback.
        loginGoogleUseCase.execute(googleToken, null, null).let { user: UserGoogle ->
            callback(user)
        }
    }

    /**
     * The flag is wrapped in an Event and set on the loading LiveData inherited from AppViewModel.
     */
    fun showLoading() {
        _loading.value = Event(true)
    }

    fun hideLoading() {
        _loading.value = Event(false)
    }
}
