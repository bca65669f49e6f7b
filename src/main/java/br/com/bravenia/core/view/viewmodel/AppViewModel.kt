/*
 * A base ViewModel that runs suspend blocks in viewModelScope and reports through one-shot events.
 * A thrown Exception becomes an error event, and loading is set to false whenever the block ends.
 */
package br.com.bravenia.core.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class AppViewModel : ViewModel() {
    private val _error = MutableLiveData<Event<Exception>>()
    val error: LiveData<Event<Exception>> get() = _error
    val _loading = MutableLiveData<Event<Boolean>>()

    val loading: LiveData<Event<Boolean>>
        get() = _loading

    fun async(loadControl: Boolean = true, block: suspend () -> Unit): Job {
        return viewModelScope.launch {
            try {
                if(loadControl) _loading.value = Event(true)
                block.invoke()
            } catch (e: Exception) {
                _error.value = Event(e)
            } finally {
                // False is posted even when loadControl is false and no true was ever posted.
                _loading.value = Event(false)
            }
        }
    }
}
