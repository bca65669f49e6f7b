/*
 * Exposes mentor data and user actions to a view by running each use case inside AppViewModel's
 * async helper, which returns a Job. Mentor lists flow from a collected stream into private
 * MutableLiveData read through mentors; other methods hand one-shot results back through
 * callbacks.
 */
package br.com.bravenia.home.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import br.com.bravenia.core.domain.usecase.GetBillingUseCase
import br.com.bravenia.core.domain.usecase.GetJwtTokenUseCase
import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.core.view.viewmodel.AppViewModel
import br.com.bravenia.home.domain.usecase.FavoriteMentorUseCase
import br.com.bravenia.home.domain.usecase.GetMentorsUserCase
import br.com.bravenia.home.domain.usecase.UnFavoriteMentorUseCase
import br.com.bravenia.io.data.api.model.Billing
import br.com.bravenia.io.data.database.model.Mentor

import kotlinx.coroutines.Job

class MentorsViewModel(
    private val getMentorsUserCase: GetMentorsUserCase,
    private val favoriteMentorUseCase: FavoriteMentorUseCase,
    private val unFavoriteMentorUseCase: UnFavoriteMentorUseCase,
    private val getUserLoggedUseCase: GetUserLoggedUseCase,
    private val getJwtTokenUseCase: GetJwtTokenUseCase,
    private val getBillingUseCase: GetBillingUseCase
) : AppViewModel() {

    /**
     * Written only by getMentors; views observe it through mentors.
     */
    private val _mentors = MutableLiveData<List<Mentor>>()
    val mentors: LiveData<List<Mentor>>
        get() = _mentors

    // JVM name differs so it does not clash with the getter of `mentors`
    @JvmName("getMentorsJob")
    fun getMentors(): Job = async {
        // Each emission of the stream replaces the previously published list.
        getMentorsUserCase.execute()
            .collect {
                _mentors.value = it
            }
    }

    fun favorite(mentorId: Long, callback: () -> Unit) = async {
        favoriteMentorUseCase.execute(mentorId)
        // Runs only after the use case returns; if execute throws, the callback is skipped.
        callback()
    }

    fun unFavorite(mentorId: Long, callback: () -> Unit) = async {
        unFavoriteMentorUseCase.execute(mentorId)
        callback()
    }

    /**
     * The callback receives the logged user's premium flag.
     */
    fun isUserAccessGranted(callback: (Boolean) -> Unit) = async(false) {
        getUserLoggedUseCase.execute().run {
            premium
        }.also(callback)
    }

    /**
     * source defaults to null and is passed unchanged to the use case.
     */
    fun getJwtToken(
        source: String? = null,
        callback: ((String?) -> Unit)
    ) = async { getJwtTokenUseCase.execute(source).let(callback) }

    fun getBilling(callback: (Billing) -> Unit) = async(false) {
        callback(getBillingUseCase.execute())
    }
}
