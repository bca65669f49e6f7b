/*
 * Holds the state behind the playlist screens: user and platform playlists, downloaded modules,
 * last played audios, playlist colors and icons, and the logged user. Each is exposed as read-only
 * LiveData backed by a private MutableLiveData. Methods run use cases inside the inherited async
 * helper, then either post the result to one of these holders or pass it to a caller's callback.
 * selectedPlaylist and selectedIcon carry edit state between calls: createPlaylist edits rather
 * than creates while a playlist is selected, and clearSelectedFields resets both. setSelectedIcon
 * depends on getColorsAndIcons having already filled the icon list.
 */
package br.com.bravenia.home.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import br.com.bravenia.core.domain.usecase.GetBillingUseCase
import br.com.bravenia.core.domain.usecase.GetJwtTokenUseCase
import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.core.view.viewmodel.AppViewModel
import br.com.bravenia.core.view.viewmodel.Event
import br.com.bravenia.home.domain.usecase.AddAudioToPlaylistUseCase
import br.com.bravenia.home.domain.usecase.CreatePlaylistUseCase
import br.com.bravenia.home.domain.usecase.DeletePlaylistUseCase
import br.com.bravenia.home.domain.usecase.GetDownloadedModulesUseCase
import br.com.bravenia.home.domain.usecase.GetBraveNiaPlaylistsUseCase
import br.com.bravenia.home.domain.usecase.GetLastPlayedAudiosUseCase
import br.com.bravenia.home.domain.usecase.GetPlayerConfigUseCase
import br.com.bravenia.home.domain.usecase.GetPlaylistColorsUseCase
import br.com.bravenia.home.domain.usecase.GetPlaylistIconsUseCase
import br.com.bravenia.home.domain.usecase.GetUserPlaylistsUseCase
import br.com.bravenia.home.domain.usecase.MarkAudioNotPlayedUseCase
import br.com.bravenia.home.domain.usecase.MarkAudioPlayedUseCase
import br.com.bravenia.home.domain.usecase.PersistPlayerConfigUseCase
import br.com.bravenia.home.domain.usecase.UpdatePlaylistUseCase
import br.com.bravenia.io.data.api.model.Billing
import br.com.bravenia.io.data.api.model.Color
import br.com.bravenia.io.data.api.model.Icon
import br.com.bravenia.io.data.database.model.Audio
import br.com.bravenia.io.data.database.model.PlayerConfig
import br.com.bravenia.io.data.database.model.User
import br.com.bravenia.io.data.database.model.query.AudioWithDependencies
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies
import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies

class PlaylistsViewModel(private val getUserPlaylistsUseCase: GetUserPlaylistsUseCase,
                         private val getBraveNiaPlaylistsUseCase: GetBraveNiaPlaylistsUseCase,
                         private val getLastPlayedAudiosUseCase: GetLastPlayedAudiosUseCase,
                         private val createPlaylistUseCase: CreatePlaylistUseCase,
                         private val updatePlaylistUseCase: UpdatePlaylistUseCase,
                         private val getPlaylistColorsUseCase: GetPlaylistColorsUseCase,
                         private val getPlaylistIconsUseCase: GetPlaylistIconsUseCase,
                         private val deletePlaylistUseCase: DeletePlaylistUseCase,
                         private val markAudioNotPlayedUseCase: MarkAudioNotPlayedUseCase,
                         private val markAudioPlayedUseCase: MarkAudioPlayedUseCase,
                         private val addAudioToPlaylistUseCase: AddAudioToPlaylistUseCase,
                         private val getUserLoggedUseCase: GetUserLoggedUseCase,
                         private val getDownloadedModulesUseCase: GetDownloadedModulesUseCase,
                         private val getPlayerConfigUseCase: GetPlayerConfigUseCase,
                         private val persistPlayerConfigUseCase: PersistPlayerConfigUseCase,
                         private val getJwtTokenUseCase: GetJwtTokenUseCase,
                         private val getBillingUseCase: GetBillingUseCase) : AppViewModel() {

    private val _userPlaylists = MutableLiveData<List<PlaylistWithDependencies>>()
    val userPlaylists: LiveData<List<PlaylistWithDependencies>>
        get() = _userPlaylists

    private val _downloadedModules = MutableLiveData<List<ModuleWithDependencies>>()
    val downloadedModules: LiveData<List<ModuleWithDependencies>>
        get() = _downloadedModules

    private val _braveNiaPlaylists = MutableLiveData<List<PlaylistWithDependencies>>()
    val braveNiaPlaylists: LiveData<List<PlaylistWithDependencies>>
        get() = _braveNiaPlaylists

    private val _lastPlayedAudios = MutableLiveData<List<AudioWithDependencies>>()
    val lastPlayedAudios: LiveData<List<AudioWithDependencies>>
        get() = _lastPlayedAudios

    private val _colors = MutableLiveData<List<Color>>()
    val colors: LiveData<List<Color>>
        get() = _colors

    private val _icons = MutableLiveData<List<Icon>>()
    val icons: LiveData<List<Icon>>
        get() = _icons

    private val _user = MutableLiveData<User>()
    val user: LiveData<User>
        get() = _user

    /**
     * When this is non-null, createPlaylist updates this playlist instead of creating a new one.
     * It is set from outside this class and cleared only by clearSelectedFields.
     */
    var selectedPlaylist: PlaylistWithDependencies? = null
    private val _selectedIcon = MutableLiveData<Icon>()
    val selectedIcon: LiveData<Icon>
        get() = _selectedIcon

    /**
     * Only the premium flag of the logged user is reported, and it goes to the callback rather
     * than to any LiveData.
     */
    fun isUserAccessGranted(callback: (Boolean) -> Unit) = async(false) {
        callback(getUserLoggedUseCase.execute().premium)
    }

    fun getUser() = async(false) {
        _user.value = getUserLoggedUseCase.execute()
    }

    fun getDownloadedModules() = async(false) {
        _downloadedModules.value = getDownloadedModulesUseCase.execute()
    }

    /**
     * Loading is set before two independent collections start, one for user playlists and one for
     * platform playlists. Whichever emits first clears loading, and every later emission from
     * either flow overwrites its list again.
     */
    fun getPlaylists() {
        _loading.value = Event(true)
        async(false) {
            getUserPlaylistsUseCase.execute().collect {
                _loading.value = Event(false)
                // Null entries are dropped, but a null list is passed on as null.
                _userPlaylists.value = it?.filterNotNull()
            }
        }
        async(false) {
            getBraveNiaPlaylistsUseCase.execute().collect {
                _loading.value = Event(false)
                _braveNiaPlaylists.value = it
            }
        }
    }

    /**
     * The use case returns the remaining playlists. They replace the user list only after the
     * player config check, so onPlaylistConfigDeleted runs before observers see the new list.
     */
    fun deletePlaylist(id: Long, onPlaylistConfigDeleted: () -> Unit) = async {
        val playlists = deletePlaylistUseCase.execute(id)
        getPlayerConfigUseCase.execute().let { playerConfig ->
            // The player was set to the deleted playlist: keep only speed and repeat mode
            if (playerConfig.playlistId == id) {
                // Any field other than these two takes the PlayerConfig constructor default, so
                // the player no longer points at the deleted playlist.
                persistPlayerConfigUseCase.execute(PlayerConfig(
                        speed = playerConfig.speed,
                        repeatMode = playerConfig.repeatMode,
                ))
                onPlaylistConfigDeleted()
            }
        }
        _userPlaylists.value = playlists
    }

    fun getLastPlayedAudios() = async(false) {
        _lastPlayedAudios.value = getLastPlayedAudiosUseCase.execute()
    }

    /**
     * Suppose selectedPlaylist holds idPlaylist 7: the call updates playlist 7 with the given
     * title, color, visibility and icon. When it is null, a new playlist is created instead.
     * Either use case returns the full list, which replaces userPlaylists before the callback
     * runs. selectedPlaylist is not cleared here, so a second call would edit the same playlist
     * again.
     */
    fun createPlaylist(title: String, colorId: Long, isPublic: Boolean, iconId: Long?, callback: () -> Unit) = async {
        selectedPlaylist?.let { playlistWithDependencies ->
            _userPlaylists.value = updatePlaylistUseCase.execute(playlistWithDependencies.playlist.idPlaylist, title, colorId, isPublic, iconId)
        } ?: run {
            _userPlaylists.value = createPlaylistUseCase.execute(title, colorId, isPublic, iconId)
        }
        callback()
    }

    /**
     * Sets selectedIcon to null so observers see the icon cleared, and drops the playlist so the
     * next createPlaylist creates a new one.
     */
    fun clearSelectedFields() {
        _selectedIcon.value = null
        selectedPlaylist = null
    }

    /**
     * Both lists are fetched before either is posted, so colors and icons reach observers one
     * right after the other.
     */
    fun getColorsAndIcons() = async {
        val playlistColors = getPlaylistColorsUseCase.execute()
        val playlistIcons = getPlaylistIconsUseCase.execute()
        _colors.value = playlistColors
        _icons.value = playlistIcons
    }

    fun setSelectedIcon(iconId: Long, callback: () -> Unit) {
        // icons.value must already be loaded, normally by getColorsAndIcons, or the !! throws. If
        // no icon has this iconId, selectedIcon becomes null.
        _selectedIcon.value = icons.value!!.firstOrNull { it.id == iconId }
        callback()
    }

    /**
     * The callback runs only after the use case returns, so the caller can refresh against the
     * updated state.
     */
    fun markAudioNotPlayed(audio: Audio, callback: () -> Unit) = async {
        markAudioNotPlayedUseCase.execute(audio)
        callback()
    }

    /**
     * Like markAudioNotPlayed, the callback waits for the use case to finish.
     */
    fun markAudioPlayed(audio: Audio, callback: () -> Unit) = async {
        markAudioPlayedUseCase.execute(audio)
        callback()
    }

    /**
     * The audio is added to each playlist id in turn, with one use-case call per id. A repeated id
     * is sent twice. An empty list makes no calls, but the callback still runs.
     */
    fun addAudio(audio: Audio, playlists: List<Long>, callback: () -> Unit) = async {
        playlists.forEach { idPlaylist ->
            addAudioToPlaylistUseCase.execute(idPlaylist, audio.idAudio)
        }
        callback()
    }

    /**
     * source is passed through unchanged and is null by default. The token handed to the callback
     * may itself be null.
     */
    fun getJwtToken(source: String? = null, callback: (String?) -> Unit) = async {
        callback(getJwtTokenUseCase.execute(source))
    }

    /**
     * The Billing result goes straight to the callback and is not kept in this view model.
     */
    fun getBilling(callback: (Billing) -> Unit) = async(false) {
        callback(getBillingUseCase.execute())
    }
}
