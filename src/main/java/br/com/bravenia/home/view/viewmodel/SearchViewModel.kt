/*
 * Backs a search screen: each public method runs its work inside the inherited async helper, calls
 * one or more use cases and passes the outcome either to the search LiveData or to a callback from
 * the caller. The latest search result is the only state the view model keeps between calls, so
 * the other methods can be called in any order. The access checks combine the logged-in user's
 * premium flag with a module's free flag.
 */
package br.com.bravenia.home.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import br.com.bravenia.core.domain.usecase.GetBillingUseCase
import br.com.bravenia.core.domain.usecase.GetJwtTokenUseCase
import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.core.view.viewmodel.AppViewModel
import br.com.bravenia.home.domain.usecase.AddAudioToPlaylistUseCase
import br.com.bravenia.home.domain.usecase.CompleteModuleProgressUseCase
import br.com.bravenia.home.domain.usecase.GetModuleOnlineUseCase
import br.com.bravenia.home.domain.usecase.MarkAudioNotPlayedUseCase
import br.com.bravenia.home.domain.usecase.MarkAudioPlayedUseCase
import br.com.bravenia.home.domain.usecase.SearchUseCase
import br.com.bravenia.home.domain.usecase.UncompleteModuleProgressUseCase
import br.com.bravenia.io.data.api.model.Billing
import br.com.bravenia.io.data.database.model.Audio
import br.com.bravenia.io.data.database.model.Module
import br.com.bravenia.io.data.database.model.Search
import br.com.bravenia.io.data.database.model.User

import kotlinx.coroutines.Job

class SearchViewModel(
    private val searchUseCase: SearchUseCase,
    private val markAudioNotPlayedUseCase: MarkAudioNotPlayedUseCase,
    private val markAudioPlayedUseCase: MarkAudioPlayedUseCase,
    private val addAudioToPlaylistUseCase: AddAudioToPlaylistUseCase,
    private val getUserLoggedUseCase: GetUserLoggedUseCase,
    private val getModuleOnlineUseCase: GetModuleOnlineUseCase,
    private val getJwtTokenUseCase: GetJwtTokenUseCase,
    private val completeModuleProgressUseCase: CompleteModuleProgressUseCase,
    private val uncompleteModuleProgressUseCase: UncompleteModuleProgressUseCase,
    private val getBillingUseCase: GetBillingUseCase
) : AppViewModel() {

    /**
     * Backing field for search; only search() writes it, and observers read it through the
     * read-only view.
     */
    private val _search: MutableLiveData<Search> = MutableLiveData()
    val search: LiveData<Search>
        get() = _search

    fun search(term: String) = async {
        // Trimming stops leading or trailing spaces from producing a different query, and each
        // result replaces the previous value whole.
        val result = searchUseCase.execute(term.trim())
        _search.value = result
    }

    fun isUserAccessGranted(callback: (Boolean) -> Unit) = async(false) {
        val user = getUserLoggedUseCase.execute()
        callback(user.premium)
    }

    fun isAccessGranted(moduleId: Long, callback: (Boolean) -> Unit) = async {
        val moduleOnline = getModuleOnlineUseCase.execute(moduleId)

        val user = getUserLoggedUseCase.execute()

        // A premium user is always granted access; otherwise a free module grants it, and a module
        // the use case returns as null counts as not free, so the result is false.
        val result = user.premium || (moduleOnline?.free ?: false)

        callback(result)
    }

    fun isUserAdvertisement(callback: (Boolean) -> Unit) = async(false) {
        val user = getUserLoggedUseCase.execute()
        // A user with no advertisement flag set is treated as not having the feature.
        val result = user.featureAdvertisement ?: false
        callback(result)
    }

    fun markAudioNotPlayed(audio: Audio, callback: () -> Unit) = async {
        markAudioNotPlayedUseCase.execute(audio)
        callback()
    }

    fun markAudioPlayed(audio: Audio, callback: () -> Unit) = async {
        markAudioPlayedUseCase.execute(audio)
        callback()
    }

    fun addAudio(audio: Audio, playlists: List<Long>, callback: () -> Unit) = async {
        // Adds the audio to one playlist per id, in list order; an empty list makes no calls but
        // still runs the callback.
        playlists.forEach {
            addAudioToPlaylistUseCase.execute(it, audio.idAudio)
        }
        callback()
    }

    fun getUser(callback: (User) -> Unit) = async(false) {
        val user = getUserLoggedUseCase.execute()
        callback(user)
    }

    /**
     * The source is passed through unchanged and defaults to null, and the callback can receive a
     * null token.
     */
    fun getJwtToken(source: String? = null, callback: (String?) -> Unit) = async {
        callback(
            getJwtTokenUseCase.execute(source)
        )
    }

    /**
     * With a duration of 200 the threshold is 190: a progress of 190 clears completion, while 189
     * marks the module complete, and the callback runs after either branch.
     */
    fun toogleModuleComplete(module: Module, callback: () -> Unit) = async {
        // A module counts as complete once 95% of its duration has been listened to
        if (module.userProgress >= module.duration * 0.95) {
            uncompleteModuleProgressUseCase.execute(module.idModule, module.idCourseModule)
        } else {
            completeModuleProgressUseCase.execute(module.idModule, module.idCourseModule)
        }
        callback()
    }

    fun getBilling(callback: (Billing) -> Unit) = async(false) {
        val billing = getBillingUseCase.execute()
        callback(billing)
    }
}
