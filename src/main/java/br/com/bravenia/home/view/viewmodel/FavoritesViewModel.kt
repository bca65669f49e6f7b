/*
 * Exposes a user's favorite courses to the view and runs module, user, token and billing actions
 * through use cases. Favorites land in one LiveData, filled either from a flow that may emit
 * several times or from a single database read, so the last write wins. The other methods launch
 * work through the inherited async helper and hand each result to a caller-supplied callback
 * instead of publishing state. Toggling a module picks complete or uncomplete from its current
 * progress.
 */
package br.com.bravenia.home.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import br.com.bravenia.core.domain.usecase.GetBillingUseCase
import br.com.bravenia.core.domain.usecase.GetJwtTokenUseCase
import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.core.view.viewmodel.AppViewModel
import br.com.bravenia.home.domain.usecase.CompleteModuleProgressUseCase
import br.com.bravenia.home.domain.usecase.GetFavoriteCoursesDbUseCase
import br.com.bravenia.home.domain.usecase.GetFavoriteCoursesUseCase
import br.com.bravenia.home.domain.usecase.UncompleteModuleProgressUseCase
import br.com.bravenia.io.data.api.model.Billing
import br.com.bravenia.io.data.database.model.Module
import br.com.bravenia.io.data.database.model.User
import br.com.bravenia.io.data.database.model.query.CourseWithDependencies

import kotlinx.coroutines.Job

class FavoritesViewModel(
    private val getFavoriteCoursesUseCase: GetFavoriteCoursesUseCase,
    private val getUserLoggedUseCase: GetUserLoggedUseCase,
    private val completeModuleProgressUseCase: CompleteModuleProgressUseCase,
    private val uncompleteModuleProgressUseCase: UncompleteModuleProgressUseCase,
    private val getFavoriteCoursesDbUseCase: GetFavoriteCoursesDbUseCase,
    private val getJwtTokenUseCase: GetJwtTokenUseCase,
    private val getBillingUseCase: GetBillingUseCase,
) : AppViewModel() {

    /**
     * Nullable list written by both loaders; observers see whichever source wrote last.
     */
    private val _favorites = MutableLiveData<List<CourseWithDependencies>?>()
    val favorites: LiveData<List<CourseWithDependencies>?> get() = _favorites

    fun getFavorites() = async {
        // Each emission replaces the whole list, so an earlier result shows until the flow's next
        // value arrives.
        getFavoriteCoursesUseCase.execute().collect { _favorites.value = it }
    }

    fun getFavoritesDb() = async {
        _favorites.value = getFavoriteCoursesDbUseCase.execute()
    }

    fun getUser(callback: (User) -> Unit) = async(false) {
        val user = getUserLoggedUseCase.execute()
        callback(user)
    }

    /**
     * With duration 100 the threshold is 95: progress 96 leads to uncomplete, progress 90 leads to
     * complete.
     */
    fun toogleModuleComplete(module: Module) = async {
        with(module){
            // a module at 95% or more of its duration counts as completed
            if(userProgress >= duration*0.95) uncompleteModuleProgressUseCase.execute(idModule, idCourseModule)
            else completeModuleProgressUseCase.execute(idModule, idCourseModule)
        }
    }

    fun isUserAccessGranted(callback: (Boolean) -> Unit) = async(false) {
        val user = getUserLoggedUseCase.execute()
        // Only the premium flag decides access; no other user field is read.
        callback(user.premium)
    }

    fun getJwtToken(source: String? = null, callback: (String?) -> Unit) = async {
        val token = getJwtTokenUseCase.execute(source)
        callback(token)
    }

    fun getBilling(callback: (Billing) -> Unit) = async(false) {
        val billing = getBillingUseCase.execute()
        callback(billing)
    }

}
