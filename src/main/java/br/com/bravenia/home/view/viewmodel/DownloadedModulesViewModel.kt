/*
 * Loads the downloaded modules into an observable list and looks up the logged-in user. getModules
 * writes its result into a private mutable LiveData that the view reads through the read-only
 * downloadedModules, while getUser hands its result to a callback and leaves nothing behind.
 */
package br.com.bravenia.home.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.core.view.viewmodel.AppViewModel
import br.com.bravenia.home.domain.usecase.GetDownloadedModulesUseCase
import br.com.bravenia.io.data.database.model.User
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies

class DownloadedModulesViewModel(
    private val getDownloadedModulesUseCase: GetDownloadedModulesUseCase,
    private val getUserLoggedUseCase: GetUserLoggedUseCase
) : AppViewModel() {

    /**
     * Holds no value until getModules has finished once; each later call replaces the whole list.
     */
    private val _downloadedModules = MutableLiveData<List<ModuleWithDependencies>>()
    val downloadedModules: LiveData<List<ModuleWithDependencies>>
        get() = _downloadedModules

    fun getModules() = async {
        val modules = getDownloadedModulesUseCase.execute()
        _downloadedModules.value = modules
    }

    fun getUser(callback: (User?) -> Unit) = async(false) {
        val user = getUserLoggedUseCase.execute()
        callback(user)
    }
}
