/*
 * Backs the home and player screens. It loads and publishes the player config, notes and note
 * colors through LiveData, and passes user, billing, course, module, playlist, audio and
 * advertisement requests to use cases, handing results to callbacks. Most methods run inside
 * AppViewModel's async helper, so a callback fires only after its use case returns. Position,
 * speed, audio, repeat mode and subtitle brightness changes are not applied here: they are sent
 * over a channel to the single PlayerUpdateCollector started in init. The notes for a track are
 * loaded by getNotes and then kept current by createNote, editNote and deleteNote, which edit the
 * cached list.
 */
package br.com.bravenia.home.view.viewmodel

import android.text.Html
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import br.com.bravenia.core.domain.usecase.CanAccessApiUseCase
import br.com.bravenia.core.domain.usecase.GetBillingUseCase
import br.com.bravenia.core.domain.usecase.GetJwtTokenUseCase
import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.core.domain.usecase.LogoutUseCase
import br.com.bravenia.core.domain.usecase.MarkAudioPlayedAnalyticsUseCase
import br.com.bravenia.core.domain.usecase.UpdateNotificationFlowUseCase
import br.com.bravenia.core.domain.usecase.UpdateUserAnalyticsUseCase
import br.com.bravenia.core.domain.usecase.UserHasPermissionUseCase
import br.com.bravenia.core.view.viewmodel.AppViewModel
import br.com.bravenia.home.domain.usecase.AddAudioToPlaylistUseCase
import br.com.bravenia.home.domain.usecase.CreateNoteUseCase
import br.com.bravenia.home.domain.usecase.DeleteNoteUseCase
import br.com.bravenia.home.domain.usecase.EditNoteUseCase
import br.com.bravenia.home.domain.usecase.GetAdvertisementsUseCase
import br.com.bravenia.home.domain.usecase.GetAudioFlatUseCaseDb
import br.com.bravenia.home.domain.usecase.GetAudioUseCaseDb
import br.com.bravenia.home.domain.usecase.GetBannerAdvertisementUseCase
import br.com.bravenia.home.domain.usecase.GetCourseForPlayerUseCase
import br.com.bravenia.home.domain.usecase.GetCourseLocalUseCase
import br.com.bravenia.home.domain.usecase.GetModuleDbFirstUseCase
import br.com.bravenia.home.domain.usecase.GetModuleDbUseCase
import br.com.bravenia.home.domain.usecase.GetModuleForPlayerUseCase
import br.com.bravenia.home.domain.usecase.GetNoteColorsUseCase
import br.com.bravenia.home.domain.usecase.GetNotesUseCase
import br.com.bravenia.home.domain.usecase.GetPlayerConfigUseCase
import br.com.bravenia.home.domain.usecase.GetPlaylistForPlayerUseCase
import br.com.bravenia.home.domain.usecase.GetSubtitleUseCase
import br.com.bravenia.home.domain.usecase.MarkAudioNotPlayedUseCase
import br.com.bravenia.home.domain.usecase.MarkAudioPlayedUseCase
import br.com.bravenia.home.domain.usecase.PersistPlayerConfigUseCase
import br.com.bravenia.home.domain.usecase.UpdateAudioProgressUseCase
import br.com.bravenia.home.domain.usecase.UpdateUserUseCase
import br.com.bravenia.io.data.api.model.Advertisement
import br.com.bravenia.io.data.api.model.BannerAdvertisement
import br.com.bravenia.io.data.api.model.Billing
import br.com.bravenia.io.data.api.model.Color
import br.com.bravenia.io.data.api.model.Note
import br.com.bravenia.io.data.database.model.Audio
import br.com.bravenia.io.data.database.model.PlayerConfig
import br.com.bravenia.io.data.database.model.User
import br.com.bravenia.io.data.database.model.query.AudioWithDependencies
import br.com.bravenia.io.data.database.model.query.CourseWithDependencies
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies
import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * The player config use cases and addAudioToPlaylistUseCase are internal rather than private, so
 * other code in the same module can reach them through this view model.
 */
class HomeViewModel(
    internal val getPlayerConfigUseCase: GetPlayerConfigUseCase,
    private val getModuleForPlayerUseCase: GetModuleForPlayerUseCase,
    private val getPlaylistForPlayerUseCase: GetPlaylistForPlayerUseCase,
    internal val persistPlayerConfigUseCase: PersistPlayerConfigUseCase,
    private val getCourseForPlayerUseCase: GetCourseForPlayerUseCase,
    private val getCourseLocalUseCase: GetCourseLocalUseCase,
    private val markAudioNotPlayedUseCase: MarkAudioNotPlayedUseCase,
    internal val addAudioToPlaylistUseCase: AddAudioToPlaylistUseCase,
    private val markAudioPlayedUseCase: MarkAudioPlayedUseCase,
    private val updateUserUseCase: UpdateUserUseCase,
    private val getUserLoggedUseCase: GetUserLoggedUseCase,
    private val logoutUseCase: LogoutUseCase,
    private val updateUserAnalyticsUseCase: UpdateUserAnalyticsUseCase,
    private val markAudioPlayedAnalyticsUseCase: MarkAudioPlayedAnalyticsUseCase,
    private val getJwtTokenUseCase: GetJwtTokenUseCase,
    private val getNoteColorsUseCase: GetNoteColorsUseCase,
    private val createNoteUseCase: CreateNoteUseCase,
    private val getNotesUseCase: GetNotesUseCase,
    private val deleteNoteUseCase: DeleteNoteUseCase,
    private val editNoteUseCase: EditNoteUseCase,
    private val userHasPermissionUseCase: UserHasPermissionUseCase,
    private val getSubtitleUseCase: GetSubtitleUseCase,
    private val getModuleDbFirstUseCase: GetModuleDbFirstUseCase,
    private val canAccessApiUseCase: CanAccessApiUseCase,
    private val getAudioUseCaseDb: GetAudioUseCaseDb,
    private val getAdvertisementsUseCase: GetAdvertisementsUseCase,
    private val updateAudioProgressUseCase: UpdateAudioProgressUseCase,
    private val getModuleDbUseCase: GetModuleDbUseCase,
    private val getAudioFlatUseCaseDb: GetAudioFlatUseCaseDb,
    private val updateNotificationFlowUseCase: UpdateNotificationFlowUseCase,
    private val getBannerAdvertisementUseCase: GetBannerAdvertisementUseCase,
    private val getBillingUseCase: GetBillingUseCase
) : AppViewModel() {

    private val _playerConfig = MutableLiveData<PlayerConfig>()
    private val _colors = MutableLiveData<List<Color>>()
    // Created with no capacity argument, so it is a rendezvous channel: each send suspends until
    // the collector takes the update. This keeps updates in the order they were sent.
    private val updateChannel = Channel<PlayerUpdate>()
    private val _notes = MutableLiveData<List<Note>>()

    // Properties initialize in textual order, so updateChannel must stay declared above this
    // block. If it were moved below, it would still be null when the collector starts.
    init {
        viewModelScope.launch {
            // There is one collector for the life of viewModelScope, and it handles every
            // PlayerUpdate sent by the methods below.
            updateChannel
                .receiveAsFlow()
                .collect(PlayerUpdateCollector(this@HomeViewModel))
        }
    }

    val playerConfig: LiveData<PlayerConfig> get() = _playerConfig

    val colors: LiveData<List<Color>> get() = _colors

    val notes: LiveData<List<Note>> get() = _notes

    private val _audios = MutableLiveData<List<br.com.bravenia.io.data.api.model.Audio>>()
    private val _position = MutableLiveData<Int>()

    // The player's queue and the index playing in it, read when the mini player opens the full one.
    val audios: LiveData<List<br.com.bravenia.io.data.api.model.Audio>> get() = _audios

    val position: LiveData<Int> get() = _position

    // Index of the note the notes snackbar shows next; it starts at the first note.
    val currentNote = MutableLiveData(0)

    // The callback gets whatever the use case returns. No result is cached or published here.
    fun getBilling(callback: (Billing) -> Unit) = async(false) {
        callback(getBillingUseCase.execute())
    }

    fun getBanners(callback: (List<BannerAdvertisement>) -> Unit) = async(false) {
        callback(getBannerAdvertisementUseCase.execute())
    }

    fun updateNotificationFlow(flowTitle: String, flowIndex: Long) = async {
        updateNotificationFlowUseCase.execute(flowTitle, flowIndex)
    }

    fun getAdvertisements(callback: (List<Advertisement>) -> Unit) = async(false) {
        callback(getAdvertisementsUseCase.execute())
    }

    // If the database has no audio with this id, the callback is never called.
    fun getLocalAudio(id: Long, callback: (Audio) -> Unit) = async(false) {
        getAudioFlatUseCaseDb.execute(id)?.let {
            callback(it)
        }
    }

    fun userHasPermission(permission: String, callback: (Boolean) -> Unit) = async(false) {
        callback(userHasPermissionUseCase.execute(permission))
    }

    fun canAccessApi(callback: (Boolean) -> Unit) = async(false) {
        callback(canAccessApiUseCase.execute())
    }

    // Html.fromHtml strips markup, so note ranges index the visible subtitle text. For example,
    // "<b>Hi</b> there" becomes "Hi there", and a note with range 0 to 2 is checked against the
    // MD5 of "Hi".
    fun getNotes(trackId: Long) = async(false) {
        val audioCleared = Html.fromHtml(getSubtitleUseCase.execute(trackId))
        // The list is emptied first, so observers stop showing the previous track's notes while
        // this one loads.
        _notes.value = listOf()
        val notesDeleted = arrayListOf<Long>()
        val ret = getNotesUseCase.execute(trackId)
        // Notes whose highlighted text no longer matches the subtitle are removed
        ret
            ?.forEach {
                try {
                    // subSequence excludes the end index. A range that runs past the text, or
                    // whose start is after its end, throws and is handled by the catch below.
                    if (md5(audioCleared.subSequence(it.rangeFrom.toInt(), it.rangeTo.toInt()).toString()) != it.hash) {
                        deleteNote(it.id)
                        notesDeleted.add(it.id)
                    }
                } catch (e: IndexOutOfBoundsException) {
                    deleteNote(it.id)
                    notesDeleted.add(it.id)
                }
            }
        // Deleted ids are filtered out of the fetched list. If the use case returned null, the
        // published notes become null.
        _notes.value = ret
            ?.filter { !notesDeleted.contains(it.id) }
    }

    fun getColors() = async(false) {
        _colors.value = getNoteColorsUseCase.execute()
    }

    // The note is removed on the use case side first and then dropped from the cached list. If the
    // list is null, it stays null.
    fun deleteNote(noteId: Long) = async {
        deleteNoteUseCase.execute(noteId)
        _notes.value = _notes.value
            ?.filter {
                it.id != noteId
            }
    }

    fun editNote(noteId: Long, colorId: Long, rangeFrom: Long, rangeTo: Long, hash: String) = async {
        // If the use case returns null, the cached list is left unchanged.
        editNoteUseCase.execute(noteId, colorId, rangeFrom, rangeTo, hash)?.let { noteReturned ->
            val remarks = _notes.value
                ?.find {
                    it.id == noteId
                }
                ?.remarks

            // The edited note is moved to the end of the list. It keeps the remarks of the cached
            // copy, not those of the returned note.
            _notes.value = _notes.value
                ?.filter {
                    it.id != noteId
                }
                ?.toMutableList()
                ?.apply {
                    add(
                        noteReturned.copy(remarks = remarks)
                    )
                }
        }
    }

    fun createNote(trackId: Long, colorId: Long, rangeFrom: Long, rangeTo: Long, text: String) = async {
        // The new note is added to the end. If no notes were ever loaded, the list is null, so
        // nothing is added.
        createNoteUseCase.execute(trackId, colorId, rangeFrom, rangeTo, text)?.also {
            _notes.value = _notes.value
                ?.toMutableList()
                ?.apply {
                    add(it)
                }
        }
    }

    fun isUserAccessGranted(callback: (Boolean) -> Unit) = async(false) {
        callback(getUserLoggedUseCase.execute().premium)
    }

    // The user is refreshed before the analytics update, and the callback runs only after both
    // have finished.
    fun updateUser(callback: () -> Unit) = async(false) {
        updateUserUseCase.execute()
        updateUserAnalyticsUseCase.execute()
        callback()
    }

    fun getUser(callback: (User) -> Unit) = async(false) {
        callback(getUserLoggedUseCase.execute())
    }

    // Like updateUser, but it also passes the refreshed logged-in user to the callback.
    fun getUserBlock(callback: (User) -> Unit) = async(false) {
        updateUserUseCase.execute()
        updateUserAnalyticsUseCase.execute()
        callback(getUserLoggedUseCase.execute())
    }

    fun getCourse(id: Long, callback: (CourseWithDependencies?) -> Unit) = async(false) {
        callback(getCourseForPlayerUseCase.execute(id))
    }

    fun getCourseLocal(id: Long, callback: (CourseWithDependencies) -> Unit) = async(false) {
        callback(getCourseLocalUseCase.execute(id))
    }

    fun getPlayerConfig() = async {
        _playerConfig.value = getPlayerConfigUseCase.execute()
    }

    // runBlocking blocks the calling thread until the config is read, and the callback runs on
    // that same thread.
    fun getPlayerConfigSync(callback: (PlayerConfig) -> Unit) = runBlocking {
        callback(getPlayerConfigUseCase.execute())
    }

    // The new config keeps only speed and repeat mode from the stored one. Every other field takes
    // PlayerConfig's defaults, and the result is persisted and then published.
    fun clearConfig() = async {
        val config = getPlayerConfigUseCase.execute()
        with(PlayerConfig(speed = config.speed, repeatMode = config.repeatMode)) {
            persistPlayerConfigUseCase.execute(this)
            _playerConfig.value = this
        }
    }

    // The start time is built from the audio's stored progress, then persisted together with the
    // ids and the speed and repeat mode carried over. The callback runs after the new config is
    // published.
    fun play(idModule: Long?, idPlaylist: Long?, idAudio: Long, callback: (() -> Unit)? = null) =
        async(false) {
            val config = getPlayerConfigUseCase.execute()
            var currentTime = 0L
            getAudioUseCaseDb.execute(idAudio)?.let { audio ->
                if (audio.audio.userProgress < audio.audio.audioDuration * .95) {
                    currentTime = audio.audio.userProgress * 1000
                }
            }
            with(PlayerConfig(0L, idPlaylist, idModule, idAudio, config.speed, currentTime, config.repeatMode)) {
                persistPlayerConfigUseCase.execute(this)
                _playerConfig.value = this
            }
            callback?.invoke()
        }

    // Restores the speed kept on the device: it becomes the stored config's speed.
    fun playerSpeed(speed: Double) = async(false) {
        // The Double is narrowed to Float and sent like updateSpeed, but without the analytics
        // update.
        updateChannel.send(PlayerUpdate.UpdateSpeed(speed.toFloat()))
    }

    fun updatePosition(position: Long) = async(false) {
        updateChannel.send(PlayerUpdate.UpdatePosition(position))
    }

    fun updateSpeed(speed: Float) = async(false) {
        // The send suspends until the collector receives the update, so analytics are updated only
        // after that handoff.
        updateChannel.send(PlayerUpdate.UpdateSpeed(speed))
        updateUserAnalyticsUseCase.execute()
    }

    fun updateAudio(audioId: Long) = async(false) {
        updateChannel.send(PlayerUpdate.UpdateAudio(audioId))
    }

    fun updateRepeatMode(repeatMode: Int) = async(false) {
        updateChannel.send(PlayerUpdate.UpdateRepeatMode(repeatMode))
    }

    fun updateSubtitleBrightnessColor(brightness: Int) = async(false) {
        updateChannel.send(PlayerUpdate.UpdateSubtitleBrightnessColor(brightness))
    }

    // The playlist may be null, and the callback receives it as it is.
    fun getPlaylist(id: Long, callback: (PlaylistWithDependencies?) -> Unit) = async {
        callback(getPlaylistForPlayerUseCase.execute(id))
    }

    // getProgress is passed through to the use case. The module's audios are reordered with
    // ModuleTitleComparator, and all other fields are copied unchanged.
    fun getModule(
        id: Long,
        getProgress: Boolean = false,
        callback: (ModuleWithDependencies) -> Unit
    ) = async {
        callback(
            getModuleForPlayerUseCase.execute(id, getProgress)?.let { module ->
                module.copy(
                    audios = module.audios.sortedWith(
                        ModuleTitleComparator<AudioWithDependencies>()
                    )
                )
            }!!
        )
    }

    // Same shape as getModule, but the module comes from getModuleDbUseCase and is sorted with
    // DbModuleTitleComparator.
    fun getDbModule(id: Long, callback: (ModuleWithDependencies) -> Unit) = async {
        callback(
            getModuleDbUseCase.execute(id)?.let { module ->
                module.copy(
                    audios = module.audios.sortedWith(
                        DbModuleTitleComparator<AudioWithDependencies>()
                    )
                )
            }!!
        )
    }

    // Same shape again, using getModuleDbFirstUseCase and ModuleDbFirstTitleComparator.
    fun getModuleDbFirst(id: Long, callback: (ModuleWithDependencies) -> Unit) = async {
        callback(
            getModuleDbFirstUseCase.execute(id)?.let { module ->
                module.copy(
                    audios = module.audios.sortedWith(
                        ModuleDbFirstTitleComparator<AudioWithDependencies>()
                    )
                )
            }!!
        )
    }

    // Plays the module from its first audio; modules and userPremium are not read.
    fun initModuleAsPlaylist(
        module: ModuleWithDependencies,
        modules: List<ModuleWithDependencies>,
        userPremium: Boolean
    ) = play(module.module.idModule, null, module.audios[0].audio.idAudio)

    // If the audio is not in the database, nothing is marked, but the callback still runs.
    fun markAudioNotPlayed(idAudio: Long, callback: () -> Unit) = async {
        getAudioUseCaseDb.execute(idAudio)?.let {
            markAudioNotPlayedUseCase.execute(it.audio)
        }
        callback()
    }

    // fromUser is passed to the use case unchanged. As with markAudioNotPlayed, the callback runs
    // even when the audio is missing.
    fun markAudioPlayed(idAudio: Long, fromUser: Boolean = true, callback: () -> Unit) = async {
        getAudioUseCaseDb.execute(idAudio)?.let {
            markAudioPlayedUseCase.execute(it.audio, fromUser)
        }
        callback()
    }

    fun markAudioPlayedAnalytics(idAudio: Long) = async {
        getAudioUseCaseDb.execute(idAudio)?.let {
            markAudioPlayedAnalyticsUseCase.execute(it.audio)
        }
    }

    fun addAudio(audio: Audio, playlists: List<Long>, callback: () -> Unit) =
        async {
            // There is one use case call per playlist id, in list order. An empty list only runs
            // the callback.
            playlists.forEach { playlistId ->
                addAudioToPlaylistUseCase.execute(playlistId, audio.idAudio)
            }
            callback()
        }

    fun logout(callback: () -> Unit) = async {
        logoutUseCase.execute()
        callback()
    }

    // Access is granted to premium users, or for a module marked free. A null inner module counts
    // as not free.
    fun isAccessGranted(module: ModuleWithDependencies, callback: (Boolean) -> Unit) = async(false) {
        getUserLoggedUseCase.execute().let {
            callback((it.premium || module.module?.free == true))
        }
    }

    // source defaults to null and is passed to the use case unchanged.
    fun getJwtToken(source: String? = null, callback: (token: String?) -> Unit) = async {
        callback(getJwtTokenUseCase.execute(source))
    }

    fun updateAudioProgress(audioId: Long, moduleId: Long, courseId: Long, progress: Long) = async(false) {
        updateAudioProgressUseCase.execute(audioId, moduleId, courseId, progress)
    }

    // Each message carries one new value for PlayerUpdateCollector. Adding a case means sending it
    // from a method here and handling it in the collector.
    sealed class PlayerUpdate {
        class UpdatePosition(val position: Long) : PlayerUpdate()
        class UpdateSpeed(val speed: Float) : PlayerUpdate()
        class UpdateAudio(val audioId: Long) : PlayerUpdate()
        class UpdateRepeatMode(val repeatMode: Int) : PlayerUpdate()
        class UpdateSubtitleBrightnessColor(val brightness: Int) : PlayerUpdate()
    }

    // Produces the lowercase hex MD5 of the string's UTF-8 bytes. getNotes compares this against
    // each note's stored hash.
    private fun md5(s: String): String {
        try {
            val digest: MessageDigest = MessageDigest.getInstance("MD5")
            digest.update(s.toByteArray())
            val messageDigest: ByteArray = digest.digest()
            val hexString = StringBuilder()
            for (aMessageDigest in messageDigest) {
                // Masking with 0xFF undoes sign extension. The byte -1 becomes 255, giving "ff",
                // and the byte 10 gives "a", which the loop below pads to "0a". A 16-byte digest
                // therefore yields 32 characters.
                var hex = Integer.toHexString(
                    0xFF and
                            aMessageDigest.toInt()
                )
                // Each byte is written as two hex digits
                while (hex.length < 2) hex = "0$hex"
                hexString.append(hex)
            }
            return hexString.toString()

        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return ""
    }
}
