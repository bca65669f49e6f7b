/*
 * Backs a screen for one module and its audios, exposing the module and player config as LiveData
 * that use cases fill. The loaders write a copy with audios sorted by title into _module. The
 * access checks and the playlist, played-state, token and billing methods return a Job from async
 * and report through callbacks. downloadModule changes the module's download state, then either
 * starts downloadAudios, which fetches outdated audios and patches each one into _module, or stops
 * it and deletes the local files, so a module must be loaded before either runs.
 */
package br.com.bravenia.home.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import br.com.bravenia.core.domain.usecase.GetBillingUseCase
import br.com.bravenia.core.domain.usecase.GetJwtTokenUseCase
import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.core.view.viewmodel.AppViewModel
import br.com.bravenia.home.domain.usecase.AddAudioToPlaylistUseCase
import br.com.bravenia.home.domain.usecase.ChangeModuleStateUseCase
import br.com.bravenia.home.domain.usecase.DeleteAudioFileUseCase
import br.com.bravenia.home.domain.usecase.DownloadAudioUseCase
import br.com.bravenia.home.domain.usecase.GetModuleDbUseCase
import br.com.bravenia.home.domain.usecase.GetModuleUseCase
import br.com.bravenia.home.domain.usecase.GetPlayerConfigUseCase
import br.com.bravenia.home.domain.usecase.MarkAudioNotPlayedUseCase
import br.com.bravenia.home.domain.usecase.MarkAudioPlayedUseCase
import br.com.bravenia.io.data.api.model.Billing
import br.com.bravenia.io.data.database.model.Audio
import br.com.bravenia.io.data.database.model.PlayerConfig
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies

class ModuleViewModel(
    private val getModuleUseCase: GetModuleUseCase,
    private val markAudioNotPlayedUseCase: MarkAudioNotPlayedUseCase,
    private val markAudioPlayedUseCase: MarkAudioPlayedUseCase,
    internal val addAudioToPlaylistUseCase: AddAudioToPlaylistUseCase,
    private val changeModuleStateUseCase: ChangeModuleStateUseCase,
    private val downloadAudioUseCase: DownloadAudioUseCase,
    private val deleteAudioFileUseCase: DeleteAudioFileUseCase,
    private val getUserLoggedUseCase: GetUserLoggedUseCase,
    private val getPlayerConfigUseCase: GetPlayerConfigUseCase,
    private val getJwtTokenUseCase: GetJwtTokenUseCase,
    private val getModuleDbUseCase: GetModuleDbUseCase,
    private val getBillingUseCase: GetBillingUseCase
): AppViewModel() {

    /**
     * Holds the one download loop; downloadAudios and downloadModule(false) cancel it before going
     * on, so a new loop replaces the old one.
     */
    private var jobDownloadAudio: Job? = null

    /**
     * Internal rather than private, so other code in the same module can write the module value
     * directly.
     */
    internal val _module = MutableLiveData<ModuleWithDependencies?>()

    val module: LiveData<ModuleWithDependencies?>
        get() = _module

    private val _playerConfig = MutableLiveData<PlayerConfig?>()

    val playerConfig: LiveData<PlayerConfig?> get() = _playerConfig

    fun isUserAccessGranted(callback: (isGranted: Boolean) -> Unit): Job {
        return async(false) {
            val user = getUserLoggedUseCase.execute()
            callback(user.premium)
        }
    }

    /**
     * Elvis binds tighter than ||, so this is premium || (free ?: false); a non-premium user with
     * no module loaded gets false.
     */
    fun isAccessGranted(callback: (isGranted: Boolean) -> Unit): Job {
        return async(false) {
            val user = getUserLoggedUseCase.execute()
            callback(user.premium || _module.value?.module?.free ?: false)
        }
    }

    fun isUserAdvertisement(callback: (isUser: Boolean) -> Unit): Job {
        return async(false) {
            val user = getUserLoggedUseCase.execute()
            callback(user.featureAdvertisement ?: false)
        }
    }

    fun isDownloadAccessGranted(callback: (isGranted: Boolean) -> Unit): Job {
        return async(false) {
            val user = getUserLoggedUseCase.execute()
            callback(user.premium)
        }
    }

    fun getModule(id: Long, callback: ((module: ModuleWithDependencies?) -> Unit)? = null): Job {
        return async {
            // Each emission of the flow replaces _module, but the callback receives the unsorted
            // value as emitted.
            getModuleUseCase.execute(id).collect {
                _module.value = it?.copy(
                    audios = it.audios.sortedBy { it.audio.title }
                )
                callback?.invoke(it)
            }
        }
    }

    /**
     * Reads the module once instead of observing it, then stores the same sorted copy as
     * getModule.
     */
    fun getDbModule(id: Long): Job {
        return async {
            val module = getModuleDbUseCase.execute(id)
            this._module.value = module?.copy(
                audios = module.audios.sortedBy {it.audio.title}
            )
        }
    }

    fun markAudioNotPlayed(audio: Audio, callback: () -> Unit): Job {
        return async {
            markAudioNotPlayedUseCase.execute(audio)
            callback()
        }
    }

    fun markAudioPlayed(audio: Audio, callback: () -> Unit): Job {
        return async {
            markAudioPlayedUseCase.execute(audio)
            callback()
        }
    }

    /**
     * Makes one call per playlist and audio pair, so 2 audios and 3 playlists give 6 calls; the
     * callback runs only after every call returns.
     */
    fun addAudio(audios: List<Long>, playlists: List<Long>, callback: () -> Unit): Job {
        return async {
            for (playlistId in playlists) {
                for (audioId in audios) {
                    addAudioToPlaylistUseCase.execute(playlistId, audioId)
                }
            }
            callback()
        }
    }

    fun downloadModule(download: Boolean): Job {
        return async {
            val moduleWithDependencies =
                changeModuleStateUseCase.execute(_module.value!!.module.idModule, download)
            this._module.value = moduleWithDependencies
            if (download) {
                downloadAudios()
            } else {
                // Stops the download loop before the files are deleted, so new downloads don't
                // land during the cleanup.
                jobDownloadAudio?.cancel()
                this._module.value?.audios?.forEach {
                    deleteAudioFileUseCase.execute(it.audio.idAudio)
                }
                // Local files are gone, so drop the file references
                val module = this._module.value!!
                module.copy(
                    audios = module.audios.map {
                        it.copy(audioFile = null)
                    }
                ).also {
                    this._module.value = it
                }
            }
        }
    }

    /**
     * Works on the audio list as it stands at launch; audios added to _module later are not
     * visited by this loop.
     */
    fun downloadAudios() {
        jobDownloadAudio?.cancel()
        jobDownloadAudio = viewModelScope.launch {
            try {
                val audios = _module.value?.audios ?: return@launch
                audios.forEach {
                    // A failed audio is skipped so the remaining ones still download
                    try {
                    // Download only when the local file is missing or outdated
                    if (
                        it.audioFile?.filePath == null
                        || it.audioFile?.modifiedIn == null
                        || it.audioFile?.audioDuration == null
                        || it.audio.modifiedIn.after(it.audioFile?.modifiedIn)
                        || it.audio.audioDuration != it.audioFile?.audioDuration
                    ) {
                        // For example, a file saved with duration 118 while the audio now reports
                        // 120 is fetched again, as is one whose modifiedIn is earlier than the
                        // audio's.
                        downloadAudioUseCase.execute(
                            it.audio.idAudio,
                            it.audio.modifiedIn,
                            it.audio.audioDuration
                        )
                            .collect { audioWithDependencies ->
                                val module = _module.value!!
                                // Copies the list and writes a new module copy so observers of
                                // module receive a changed value instead of an edited one.
                                val list = ArrayList(module.audios!!)
                                // If the audio is no longer in the module, the index is -1 and the
                                // assignment throws; the catch below then skips only this
                                // audio.
                                val index =
                                    list.indexOfFirst { it.audio.idAudio == audioWithDependencies.audio.idAudio }
                                list[index] = audioWithDependencies
                                _module.value = module.copy(
                                    audios = list
                                )
                            }
                    }
                    } catch (e: CancellationException) {
                        // Cancellation is rethrown so cancelling jobDownloadAudio ends the loop
                        // instead of being caught as one failed audio.
                        throw e
                    } catch (e: Exception) {
                        print(e)
                    }
                }
            } catch (e: Exception) {
                // Catches failures outside the per-audio block, such as a failed read of the audio
                // list.
                print(e)
            }
        }
    }

    fun getPlayerConfig(): Job {
        return async {
            // Stores null in playerConfig if the use case returns no config.
            _playerConfig.value = getPlayerConfigUseCase.execute()
        }
    }

    /**
     * The optional source is passed through to the token use case and the resulting token,
     * possibly null, goes to the callback.
     */
    fun getJwtToken(source: String? = null, callback: (
        token: String?
    ) -> Unit): Job {
        return async {
            callback(getJwtTokenUseCase.execute(source))
        }
    }

    fun getBilling(callback: (billing: Billing?) -> Unit): Job {
        return async(false) {
            // The billing value, possibly null, goes straight to the callback without being kept
            // in this view model.
            callback(getBillingUseCase.execute())
        }
    }
}
