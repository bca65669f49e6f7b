/*
 * Keeps the playlist screen's state in two LiveData fields and passes user actions to use cases,
 * reporting results through callbacks or by replacing the playlist value. getPlaylist has to load
 * a playlist first: isAccessGranted and downloadPlaylist read _playlist.value with !!, and
 * removeAudio, reorderPlaylist and downloadAudios do nothing without one. Downloading runs in one
 * job field, so starting or turning off downloads cancels the previous run. Each change to the
 * playlist assigns a new copied value instead of mutating the current one.
 */
package br.com.bravenia.home.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import br.com.bravenia.core.domain.usecase.GetBillingUseCase
import br.com.bravenia.core.domain.usecase.GetJwtTokenUseCase
import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.core.view.viewmodel.AppViewModel
import br.com.bravenia.home.domain.usecase.AddAudioToPlaylistUseCase
import br.com.bravenia.home.domain.usecase.ChangePlaylistStateUseCase
import br.com.bravenia.home.domain.usecase.DeleteAudioFileUseCase
import br.com.bravenia.home.domain.usecase.DownloadAudioUseCase
import br.com.bravenia.home.domain.usecase.GetPlayerConfigUseCase
import br.com.bravenia.home.domain.usecase.GetPlaylistByIdUseCase
import br.com.bravenia.home.domain.usecase.MarkAudioNotPlayedUseCase
import br.com.bravenia.home.domain.usecase.MarkAudioPlayedUseCase
import br.com.bravenia.home.domain.usecase.RemoveAudioFromPlaylistUseCase
import br.com.bravenia.home.domain.usecase.ReorderPlaylistUseCase
import br.com.bravenia.io.data.api.model.Billing
import br.com.bravenia.io.data.database.model.Audio
import br.com.bravenia.io.data.database.model.PlayerConfig
import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PlaylistViewModel(
    private val getPlaylistByIdUseCase: GetPlaylistByIdUseCase,
    private val markAudioNotPlayedUseCase: MarkAudioNotPlayedUseCase,
    private val markAudioPlayedUseCase: MarkAudioPlayedUseCase,
    private val addAudioToPlaylistUseCase: AddAudioToPlaylistUseCase,
    private val removeAudioFromPlaylistUseCase: RemoveAudioFromPlaylistUseCase,
    private val reorderPlaylistUseCase: ReorderPlaylistUseCase,
    private val changePlaylistStateUseCase: ChangePlaylistStateUseCase,
    private val deleteAudioFileUseCase: DeleteAudioFileUseCase,
    private val downloadAudioUseCase: DownloadAudioUseCase,
    private val getUserLoggedUseCase: GetUserLoggedUseCase,
    private val getPlayerConfigUseCase: GetPlayerConfigUseCase,
    private val getJwtTokenUseCase: GetJwtTokenUseCase,
    private val getBillingUseCase: GetBillingUseCase
): AppViewModel() {

    /**
     * Holds the current download loop; downloadAudios and the turn-off branch of downloadPlaylist
     * cancel it first, so a newer request replaces the older loop instead of running beside it.
     */
    private var jobDownloadAudio: Job? = null

    /**
     * Looks only at the premium flag and ignores the loaded playlist, unlike isAccessGranted.
     */
    fun isUserAccessGranted(callback: (Boolean) -> Unit) =
        async(false) {
            val user = getUserLoggedUseCase.execute()
            callback(user.premium)
        }

    fun isUserAdvertisement(callback: (Boolean) -> Unit) =
        async(false) {
            val user = getUserLoggedUseCase.execute()
            // A null featureAdvertisement is reported as false.
            callback(user.featureAdvertisement ?: false)
        }

    fun isAccessGranted(callback: (Boolean) -> Unit) =
        async(false) {
            val user = getUserLoggedUseCase.execute()
            // True if any one holds: the user is premium, the playlist is free, or the user owns
            // it. For example, a non-premium user whose idUser equals ownerId gets true. Throws if
            // no playlist has been loaded yet.
            val bool = user.premium || _playlist.value!!.playlist.free || _playlist.value!!.playlist.ownerId == user.idUser
            callback(bool)
        }

    fun isDownloadAccessGranted(callback: (Boolean) -> Unit) =
        async(false) {
            val user = getUserLoggedUseCase.execute()
            callback(user.premium)
        }

    private val _playlist = MutableLiveData<PlaylistWithDependencies>()
    val playlist: LiveData<PlaylistWithDependencies> get() = _playlist

    private val _playerConfig = MutableLiveData<PlayerConfig>()
    val playerConfig: LiveData<PlayerConfig> get() = _playerConfig

    fun getPlaylist(id: Long, callback: ((PlaylistWithDependencies?) -> Unit)? = null) = async {
        // The use case returns a flow, so this keeps collecting, and the LiveData and the callback
        // are updated on every emission, not just once.
        getPlaylistByIdUseCase.execute(id)
            .collect { playlist ->
                _playlist.value = playlist
                callback?.invoke(playlist)
            }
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
        // One call per playlist id, in list order. With an empty list only the callback runs.
        playlists.forEach { idPlaylist -> addAudioToPlaylistUseCase.execute(idPlaylist, audio.idAudio) }
        callback()
    }

    fun removeAudio(audio: Long, callback: () -> Unit) = async {
        // The playlist id comes from the loaded playlist; if none is loaded, neither the use case
        // nor the callback runs.
        playlist.value?.let { playlistDb ->
            removeAudioFromPlaylistUseCase.execute(playlistDb.playlist.idPlaylist, audio)
            callback()
        }
    }

    fun reorderPlaylist(audios: List<Audio>, callback: () -> Unit) = async {
        playlist.value?.let { playlistDb ->
            reorderPlaylistUseCase.execute(playlistDb.playlist.idPlaylist, audios)
            callback()
        }
    }

    fun downloadPlaylist(download: Boolean) = async {
        // The use case result replaces the playlist before branching, so both the download loop
        // and the deletion work on the updated state.
        val playlistDatabase = changePlaylistStateUseCase.execute(_playlist.value!!.playlist.idPlaylist, download)
        _playlist.value = playlistDatabase
        if (download) {
            downloadAudios()
        } else {
            // Cancelling first stops a running download from writing entries back while their
            // files are being deleted.
            jobDownloadAudio?.cancel()
            _playlist.value?.audios?.forEach { audio ->
                deleteAudioFileUseCase.execute(audio.audio.idAudio)
            }
            // Each audio entry is copied with audioFile set to null once its file has been deleted.
            _playlist.value = _playlist.value!!.copy(
                audios = _playlist.value!!.audios.map { it.copy(audioFile = null) }
            )
        }
    }

    fun downloadAudios() {
        // A second call cancels the first loop and starts again from the top of the list, so two
        // loops never run side by side.
        jobDownloadAudio?.cancel()
        jobDownloadAudio = viewModelScope.launch {
            try {
                // The audio list is read once at launch; later changes to _playlist do not change
                // which audios the loop visits.
                val audios = _playlist.value?.audios ?: return@launch
                // For example, an audio whose server duration is 120 while its local file records
                // 118 is downloaded again even though a file path exists.
                for (audio in audios) {
                    // Download only when there is no complete local file or it is out of date
                    if (audio.audioFile == null || audio.audioFile!!.filePath == null
                        || audio.audioFile!!.modifiedIn == null || audio.audioFile!!.audioDuration == null
                        || audio.audio.modifiedIn.after(audio.audioFile!!.modifiedIn)
                        || audio.audio.audioDuration != audio.audioFile!!.audioDuration
                    ) {
                        try {
                        // Each emission is written into a fresh copy of the list, so observers see
                        // every audio update as it arrives.
                        downloadAudioUseCase.execute(
                            audio.audio.idAudio,
                            audio.audio.modifiedIn,
                            audio.audio.audioDuration
                        ).collect { audioWithDependencies ->
                            _playlist.value = _playlist.value!!.run {
                                // Replaces the entry whose idAudio matches the emitted audio. If
                                // no entry matches, indexOfFirst gives -1, set throws, and the
                                // catch below skips to the next audio.
                                copy(
                                    audios = this.audios.toMutableList().apply {
                                        set(indexOfFirst { it.audio.idAudio == audioWithDependencies.audio.idAudio }, audioWithDependencies)
                                    }
                                )
                            }
                        }
                        } catch (e: CancellationException) {
                            // Rethrown so cancellation is not treated as one failed audio; the
                            // loop stops instead of going on to the next one.
                            throw e
                        } catch (e: Exception) {
                            // A failed audio is skipped and the loop goes on with the next one.
                            print(e)
                        }
                    }
                }
            } catch (e: Exception) {
                // Catches every remaining failure, including the CancellationException raised when the job
                // is cancelled.
                print(e)
            }
        }
    }

    fun getPlayerConfig() = async {
        // The result only goes to the playerConfig LiveData; no callback is involved.
        _playerConfig.value = getPlayerConfigUseCase.execute()
    }

    fun getJwtToken(source: String? = null, callback: (String?) -> Unit) = async {
        // source is passed on unchanged (null by default), and the callback receives the use case
        // result, which may be null.
        callback(getJwtTokenUseCase.execute(source))
    }

    /**
     * The Job return type is declared here, so callers can keep the request and cancel it.
     */
    fun getBilling(callback: (Billing) -> Unit): Job =
        async(false) {
            callback(getBillingUseCase.execute())
        }

}
