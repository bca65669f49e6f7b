/*
 * Loads the logged-in user's playlists for a selection screen and publishes them through read-only
 * LiveData.
 */
package br.com.bravenia.home.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.core.view.viewmodel.AppViewModel
import br.com.bravenia.home.domain.usecase.GetPlaylistsByOwnerUseCase
import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies

class SelectPlaylistsViewModel(
    private val getUserLoggedUseCase: GetUserLoggedUseCase,
    private val getPlaylistsByOwnerUseCase: GetPlaylistsByOwnerUseCase
) : AppViewModel() {

    private val _playlists = MutableLiveData<List<PlaylistWithDependencies>>()

    val playlists: LiveData<List<PlaylistWithDependencies>>
        get() = _playlists

    fun loadPlaylists() = async {
        val user = getUserLoggedUseCase.execute()
        // The owner id comes from the user fetched just above, so both calls must run in this
        // order within the same async block.
        val playlists = getPlaylistsByOwnerUseCase.execute(user.idUser)
        // Null entries are removed before the list reaches observers.
        _playlists.value = playlists.filterNotNull()
    }
}
