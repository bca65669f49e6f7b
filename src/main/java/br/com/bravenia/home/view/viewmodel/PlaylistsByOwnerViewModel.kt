/*
 * Backs a screen that lists one owner's playlists. It loads those playlists and the logged-in user
 * into LiveData that observers can read but not change, and it can delete a playlist. Each action
 * runs inside the base class's async block. The delete path also reads the stored player config
 * and rewrites it when the removed playlist is the one that config points to, then notifies the
 * caller.
 */
package br.com.bravenia.home.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.core.view.viewmodel.AppViewModel
import br.com.bravenia.home.domain.usecase.DeletePlaylistUseCase
import br.com.bravenia.home.domain.usecase.GetPlayerConfigUseCase
import br.com.bravenia.home.domain.usecase.GetPlaylistsByOwnerUseCase
import br.com.bravenia.home.domain.usecase.PersistPlayerConfigUseCase
import br.com.bravenia.io.data.database.model.PlayerConfig
import br.com.bravenia.io.data.database.model.User
import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies

class PlaylistsByOwnerViewModel(
    private val getPlaylistsByOwnerUseCase: GetPlaylistsByOwnerUseCase,
    private val getUserLoggedUseCase: GetUserLoggedUseCase,
    private val deletePlaylistUseCase: DeletePlaylistUseCase,
    private val getPlayerConfigUseCase: GetPlayerConfigUseCase,
    private val persistPlayerConfigUseCase: PersistPlayerConfigUseCase
) :
    AppViewModel() {

    /**
     * Written only inside async blocks and exposed read-only through playlists; getPlaylists and
     * deletePlaylist each replace the whole list.
     */
    private val _playlists = MutableLiveData<List<PlaylistWithDependencies>>()
    private val _user = MutableLiveData<User>()

    val playlists: LiveData<List<PlaylistWithDependencies>>
        get() = _playlists

    val user: LiveData<User>
        get() = _user

    fun deletePlaylist(id: Long, onPlaylistConfigDeleted: () -> Unit) = async {
        val playlists = deletePlaylistUseCase.execute(id)
        // Read after the delete; its playlistId is compared with the deleted id to decide whether
        // the saved config must be replaced.
        val playerConfig = getPlayerConfigUseCase.execute()

        // The deleted playlist was the one loaded in the player: reset the config, keeping speed and repeat mode
        if (playerConfig.playlistId == id) {
            // Fields other than speed and repeatMode take PlayerConfig's constructor defaults in
            // the persisted config.
            persistPlayerConfigUseCase.execute(
                PlayerConfig(
                    speed = playerConfig.speed,
                    repeatMode = playerConfig.repeatMode
                )
            )
            // Runs only in this branch, before the updated list below is published.
            onPlaylistConfigDeleted()
        }

        // The list returned by the delete use case is published as is, without the null filtering
        // that getPlaylists applies.
        _playlists.value = playlists
    }

    fun getPlaylists(owner: Long) = async {
        val playlists = getPlaylistsByOwnerUseCase.execute(owner)
        // filterNotNull drops null entries from the use case result, so observers get only
        // non-null items; an empty result publishes an empty list.
        _playlists.value = playlists.filterNotNull()
    }

    fun loadUser() = async(false) {
        val user = getUserLoggedUseCase.execute()
        _user.value = user
    }
}
