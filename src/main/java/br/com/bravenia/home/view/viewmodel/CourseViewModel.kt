/*
 * The view model loads a course, either as a stream from the course use case or once from local
 * storage, and publishes it through course while turning loading off. The favorite calls read the
 * course id from the loaded course, so getCourse or getCourseDb must deliver a value first, or the
 * !! throws. Toggling a module chooses complete or uncomplete from its progress. User, token and
 * billing results go to callbacks rather than LiveData, and every method runs its work through
 * async.
 */
package br.com.bravenia.home.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import br.com.bravenia.core.domain.usecase.GetBillingUseCase
import br.com.bravenia.core.domain.usecase.GetJwtTokenUseCase
import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.core.view.viewmodel.AppViewModel
import br.com.bravenia.core.view.viewmodel.Event
import br.com.bravenia.home.domain.usecase.CompleteModuleProgressUseCase
import br.com.bravenia.home.domain.usecase.FavoriteCourseUseCase
import br.com.bravenia.home.domain.usecase.GetCourseFavoriteUseCase
import br.com.bravenia.home.domain.usecase.GetCourseLocalUseCase
import br.com.bravenia.home.domain.usecase.GetCourseUseCase
import br.com.bravenia.home.domain.usecase.UnFavoriteCourseUseCase
import br.com.bravenia.home.domain.usecase.UncompleteModuleProgressUseCase
import br.com.bravenia.io.data.api.model.Billing
import br.com.bravenia.io.data.database.model.Module
import br.com.bravenia.io.data.database.model.User
import br.com.bravenia.io.data.database.model.query.CourseWithDependencies

import kotlinx.coroutines.Job

class CourseViewModel(
    private val getCourseUseCase: GetCourseUseCase,
    private val getUserLoggedUseCase: GetUserLoggedUseCase,
    private val getCourseFavoriteUseCase: GetCourseFavoriteUseCase,
    private val favoriteCourseUseCase: FavoriteCourseUseCase,
    private val unFavoriteCourseUseCase: UnFavoriteCourseUseCase,
    private val completeModuleProgressUseCase: CompleteModuleProgressUseCase,
    private val uncompleteModuleProgressUseCase: UncompleteModuleProgressUseCase,
    private val getCourseLocalUseCase: GetCourseLocalUseCase,
    private val getJwtTokenUseCase: GetJwtTokenUseCase,
    private val getBillingUseCase: GetBillingUseCase
): AppViewModel() {

    /**
     * Only this class writes the course; observers get the read-only course view below.
     */
    private val _course = MutableLiveData<CourseWithDependencies>()
    val course: LiveData<CourseWithDependencies> get() = _course

    private val _favorite = MutableLiveData<Boolean>()
    val favorite: LiveData<Boolean> get() = _favorite

    /**
     * course.value is null until a load has finished, so calling this earlier throws inside the
     * async block.
     */
    fun isFavorite() = async {
        _favorite.value = getCourseFavoriteUseCase.execute(course.value!!.course.idCourse)
    }

    fun favorite() = async {
        favoriteCourseUseCase.execute(course.value!!.course.idCourse)
        // The flag is set only after execute returns, so a failing call leaves favorite at its
        // previous value.
        _favorite.value = true
    }

    fun unFavorite() = async {
        unFavoriteCourseUseCase.execute(course.value!!.course.idCourse)
        _favorite.value = false
    }

    fun getCourse(id: Long) = async {
        // collect handles every emission: each one clears loading, but a null one leaves the last
        // course unchanged.
        getCourseUseCase.execute(id).collect {
            _loading.value = Event(false)
            it?.let { c -> _course.value = c }
        }
    }

    fun getCourseDb(id: Long) = async {
        val course = getCourseLocalUseCase.execute(id)
        _loading.value = Event(false)
        _course.value = course
    }

    fun getUser(callback: (User) -> Unit) = async(false) {
        callback(getUserLoggedUseCase.execute())
    }

    // A module counts as complete once at least 95% of it has been played
    fun toogleModuleComplete(module: Module) = async {
        // With duration 200 the threshold is 190.0, so progress 190 uncompletes the module and
        // progress 189 completes it.
        if (module.userProgress >= (module.duration * 0.95)) {
           uncompleteModuleProgressUseCase.execute(module.idModule, module.idCourseModule)
       } else {
           completeModuleProgressUseCase.execute(module.idModule, module.idCourseModule)
       }
    }

    fun isUserAccessGranted(callback: (Boolean) -> Unit) = async(false) {
        val user = getUserLoggedUseCase.execute()
        // Access depends only on the premium flag of the logged user.
        callback(user.premium)
    }

    /**
     * source defaults to null and is passed unchanged to the use case, and the callback may
     * receive a null token.
     */
    fun getJwtToken(source: String? = null, callback: (token: String?) -> Unit) = async {
        callback(getJwtTokenUseCase.execute(source))
    }

    fun getBilling(callback: (Billing) -> Unit) = async(false) {
        callback(getBillingUseCase.execute())
    }
}
