/*
 * Plays a module's or a playlist's audios through a Media3 session service and, for non-premium
 * users with the advertisement feature on, interrupts long-enough audios with mid-roll ads.
 * playAudios loads the audios through the use cases, setAudios turns them into MediaItems tagged
 * with their PlayableAudioMedia3, and the static mediaController loads those items into the
 * session's player. A ForwardingPlayer over ExoPlayer hides skip, seek and play/pause commands
 * while an ad plays. A one-second handler loop reports positions to the static playerListener,
 * counts distinct seconds heard toward the played threshold and starts ads at 50% and 90%. When an
 * ad ends, the saved index, position and repeat mode bring the list back, and mediaController is
 * never created here, so every action routed through it does nothing while it is null.
 */
package br.com.bravenia.home.service

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.CommandButton
import androidx.media3.session.MediaController
import androidx.media3.session.MediaNotification
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import androidx.media3.session.MediaStyleNotificationHelper

import br.com.bravenia.core.utils.RegisterBroadcastUtils
import br.com.bravenia.home.R
import br.com.bravenia.home.domain.usecase.GetModuleForPlayerOfflineUseCase
import br.com.bravenia.home.domain.usecase.GetPlaylistForPlayerOfflineUseCase
import br.com.bravenia.home.view.HomeActivity
import br.com.bravenia.home.view.PlaylistEndedModuleLoaded
import br.com.bravenia.io.data.api.model.Advertisement
import br.com.bravenia.io.data.database.model.query.AudioWithDependencies
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies

import com.google.common.collect.ImmutableList

import java.io.File

import kotlinx.coroutines.runBlocking

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Koin supplies the use cases. onCreate registers the notification-button receivers, builds the
 * player and session, and may schedule playAudios, while onDestroy and onTaskRemoved stop the
 * position loop and release the controller, the session and the player.
 */
class PlayerMedia3Service : MediaSessionService(), KoinComponent {

    /**
     * Resolved lazily by Koin on first access, which happens only inside playAudios under
     * runBlocking.
     */
    val getPlaylistForPlayerOfflineUseCase: GetPlaylistForPlayerOfflineUseCase by inject()
    val getModuleForPlayerOfflineUseCase: GetModuleForPlayerOfflineUseCase by inject()

    private var adTriggered50 = false // Flag para garantir que o intervalo ocorra apenas uma vez
    private var adTriggered90 = false // Flag para garantir que o intervalo ocorra apenas uma vez

    /**
     * True from playMidRollAd until the ad item reaches STATE_ENDED; while it is set the player
     * holds only the ad, so getCurrentMediaItem returns currentAd instead of indexing mediaItems.
     */
    private var playingAd = false

    /**
     * Snapshot taken when an ad starts: the index, position and repeat mode are restored in
     * onPlaybackStateChanged, and resumeAudioId stops onAudioChanged from clearing the ad flags
     * when the same audio comes back after the ad.
     */
    private var resumePosition: Long = 0L
    private var resumeIndex: Int = -1
    private var resumeAudioId: Long = -1L
    private var resumeRepeatMode: Int = Player.REPEAT_MODE_OFF
    /**
     * Compared with the integer percentage computed in onPositionChanged, so 49.9% truncates to 49
     * and does not trigger.
     */
    private val adTriggerPercentage50 = 50
    private val adTriggerPercentage90 = 90

    companion object {
        /**
         * Process-wide state shared with the rest of the app; serviceInstance is set in onCreate
         * and serves as the Context for the notification's PendingIntents.
         */
        var serviceInstance: PlayerMedia3Service? = null
        var playerListener: PlayerMedia3Listener? = null
        /**
         * playAudios resets this to false in its finally block, whether or not loading succeeded.
         */
        var playerLocked = false
        /**
         * Read once in onCreate to schedule the first playAudios call.
         */
        var audiosStartParam: AudiosStartParam? = null
        var mediaController: MediaController? = null

        // Variáveis para anúncios
        var advertisements: List<Advertisement> = emptyList()
        /**
         * Ads, and the seek lock on regular audios, apply only when userPremium and usePlayBilling
         * are both false and featureAdvertisement is true.
         */
        var userPremium = false
        var usePlayBilling = false
        var featureAdvertisement = false

        // The speed picked in the player's speed menus (HomeActivity.onSpeedClick*), applied by
        // flushAudioData.
        var speed: Float = 1.0f

        /**
         * Goes to the service's player directly rather than through mediaController, and does
         * nothing while no service instance exists.
         */
        fun flushAudioData() {
            serviceInstance?.player?.setPlaybackSpeed(speed)
        }

        // Plays the module from its first audio, as the end of a playlist does.
        fun setModulePlaying(module: ModuleWithDependencies, activity: HomeActivity) {
            PlaylistEndedModuleLoaded(activity).invoke(module)
        }
    }

    /**
     * Kept parallel to audios by setAudios: same size and order, so index i of the player's list
     * maps to audios[i] and mediaItems[i].
     */
    private val mediaItems = mutableListOf<MediaItem>()
    private var audios = listOf<PlayableAudioMedia3>()
    private var currentAd: PlayableAudioMedia3? = null
    /**
     * Reads back the tag set in setAudios at the player's current index; it returns null for an
     * empty list or an index past the end, e.g. 3 items with the index at 3. It indexes the local
     * list, not the player's timeline, so it is only right while the player holds these same
     * items.
     */
    fun getCurrentMediaItem(): PlayableAudioMedia3? {
        return if (playingAd) {
            currentAd
        } else {
            player.let {
                if (mediaItems.isNotEmpty() && it.currentMediaItemIndex <= mediaItems.size - 1) {
                    mediaItems[it.currentMediaItemIndex].localConfiguration?.tag as PlayableAudioMedia3?
                } else {
                    null
                }
            }
        }
    }

    /**
     * Rebuilds both lists without touching the player; playAudios loads mediaItems into the
     * controller afterwards. Each item carries its PlayableAudioMedia3 as tag so callbacks can
     * recover it.
     */
    private fun setAudios(value: List<PlayableAudioMedia3>) {
        audios = value
        mediaItems.clear()
        audios.forEach { audio ->
            mediaItems.add(
                if (audio.audio.audioFile != null && audio.audio.filePath != null) {
                    MediaItem.Builder()
                        .setUri(Uri.fromFile(File(audio.audio.filePath)))
                        .setTag(audio)
                        .setMediaMetadata(
                            MediaMetadata.Builder()
                                .setArtist(audio.contentName)
                                .setTitle(audio.audio.title)
                                .setArtworkUri(Uri.parse("https://audio-app.example/wp-content/uploads/2020/10/logo.png"))
                                .build()
                        )
                        .build()
                } else {
                    MediaItem.Builder()
                        .setUri(audio.audio.audioFile)
                        .setTag(audio)
                        .setMediaMetadata(
                            MediaMetadata.Builder()
                                .setArtist(audio.contentName)
                                .setTitle(audio.audio.title)
                                .setArtworkUri(Uri.parse("https://audio-app.example/wp-content/uploads/2020/10/logo.png"))
                                .build()
                        )
                        .build()
                }
            )
        }
    }

    /**
     * Set from the loaded module's idCourseModule, or 0 when there is none; loading a playlist
     * leaves the previous value in place. onPositionChanged starts no ad while it equals one
     * particular id.
     */
    private var idCousePlaying: Long = 0L

    /**
     * Arguments of the latest playAudios call, after the out-of-range index check.
     */
    private var startPlaying = false
    private var startSpeed = 1.0F
    private var startRepeatMode = Player.REPEAT_MODE_OFF
    private var startAudioIndex = 0
    private var startAudioPosition = 0L


    /**
     * Assigned in preparePlayer during onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var player: ForwardingPlayer
    var mediaSession: MediaSession? = null
    /**
     * Created in onCreate for the notification buttons and unregistered in onDestroy and
     * onTaskRemoved.
     */
    private lateinit var pauseBroadcastReceiver: BroadcastReceiver
    private lateinit var playBroadcastReceiver: BroadcastReceiver
    private lateinit var nextBroadcastReceiver: BroadcastReceiver
    private lateinit var previousBroadcastReceiver: BroadcastReceiver


    /**
     * Set only when a focus loss paused active playback, so a later focus gain resumes just what
     * the loss paused.
     */
    var shouldPlayOnFocusGain = false
    /**
     * First assigned in playAudios; innerPlay and the play receiver check isInitialized so they
     * can still play before any playAudios call.
     */
    lateinit var audioManager: AudioManager
    lateinit var focusChangeListener: AudioManager.OnAudioFocusChangeListener

    /**
     * The index last passed to onAudioChanged; the discontinuity handler compares against it to
     * detect a change of audio.
     */
    private var lastWindowIndex = -1
    /**
     * Set by playAudios to swallow the audio change its own reload causes. Example:
     * lastWindowIndex is 2 and a reload lands on index 0, so the flag is cleared but
     * lastWindowIndex stays 2. The next discontinuity at index 0 then fires onAudioChanged and
     * stores 0.
     */
    private var ignoreDiscontinuity = false
    /**
     * Cleared by the first playback-state callback after it is set, whatever that state is.
     */
    private var ignorePlaylistEnded = false
    /**
     * Title of the audio whose heard seconds are being counted; resetPlayedPositionList compares
     * against it.
     */
    private var currentPlayingTitle: String = ""

    /**
     * Holds distinct whole seconds, so pausing or replaying the same second never counts twice; at
     * 30% of the duration onHitMinPlayedPercentage fires once for that audio.
     */
    private var minPercentageToMarkAsPlayed: Double = 30.0
    private var positionPlayedList: MutableSet<Long> = mutableSetOf()
    private var alreadyMarkedCurrentAudioAsPlayed = false

    /**
     * Identifies the audio by title, not by index, and skips ads, so counting survives an ad
     * break; consecutive audios that share a title are counted as one.
     */
    private fun resetPlayedPositionList() {
        val currentItem = getCurrentMediaItem()
        val currentTitle = currentItem?.audio?.title ?: ""
        val isAdvertisement = currentItem?.audio?.isAdvertisement ?: false
        if (!isAdvertisement && currentPlayingTitle != currentTitle) {
            alreadyMarkedCurrentAudioAsPlayed = false
            positionPlayedList = mutableSetOf()
            currentPlayingTitle = currentTitle
        }
    }

    /**
     * Runs once per second from fireCurrentPosition, only while playing. For a 600 s audio
     * (contentDuration 600000), 180 distinct seconds give 180*100/600 = 30.0, which marks it. The
     * audio reported is audios[index], relying on the lists staying parallel.
     */
    private fun updatePlayedPositionList() {
        val currentItem = getCurrentMediaItem()
        val isAdvertisement = currentItem?.audio?.isAdvertisement ?: false
        if (!alreadyMarkedCurrentAudioAsPlayed && !isAdvertisement) {
            positionPlayedList.add(player.currentPosition / 1000)
            val percentagePlayed = (positionPlayedList.size * 100.0) / (player.contentDuration / 1000)
            if (percentagePlayed >= minPercentageToMarkAsPlayed) {
                alreadyMarkedCurrentAudioAsPlayed = true
                if (player.currentMediaItemIndex < audios.size) {
                    playerListener?.onHitMinPlayedPercentage(audios[player.currentMediaItemIndex].audio)
                }
            }
        }
    }

    /**
     * Renders the drawable at its intrinsic size into an ARGB bitmap so a vector resource can be
     * the large icon, and returns null when the resource cannot be loaded. mutate gives this copy
     * its own state, so setting its bounds leaves other users of the resource alone.
     */
    private fun getBitmapFromVectorDrawable(drawableId: Int): Bitmap? {
        var drawable = ContextCompat.getDrawable(applicationContext, drawableId)

        drawable ?: return null

        drawable = DrawableCompat.wrap(drawable).mutate()

        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)

        return bitmap
    }

    /**
     * Bound to the looper of the thread that builds the service; the !! throws if that thread has
     * none.
     */
    private val handler: Handler

    /**
     * Built by createNotification and reused by onUpdateNotification to refresh the title and
     * text.
     */
    private var nBuilder: NotificationCompat.Builder? = null

    init {
        handler = Handler(Looper.myLooper()!!)
    }

    /**
     * Creates channel "190" on Android O and later; creating it again with the same id does not
     * add a second channel. The content intent opens HomeActivity with the OPEN_FULL_PLAYER extra,
     * and the four broadcast intents reach the receivers registered in onCreate. Button states
     * come from a snapshot of mediaController taken on each call.
     */
    fun createNotification(session: MediaSession) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    "190",
                    "Channel",
                    NotificationManager.IMPORTANCE_LOW
                )
            )
        }

        val pi: PendingIntent

        val openIntent = Intent(
            serviceInstance,
            HomeActivity::class.java
        ) //request open full player activity
        val extras = Bundle()
        extras.putString("OPEN_FULL_PLAYER", "TRUE")
        openIntent.putExtras(extras)
        pi = PendingIntent.getActivity(
            serviceInstance,
            0,
            openIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val pendingPlay = PendingIntent.getBroadcast(
            serviceInstance,
            1,
            Intent("action.emadioaudio.audio.play"), PendingIntent.FLAG_IMMUTABLE
        )
        val pendingPause = PendingIntent.getBroadcast(
            serviceInstance,
            2,
            Intent("action.emadioaudio.audio.pause"), PendingIntent.FLAG_IMMUTABLE
        )
        val pendingNext = PendingIntent.getBroadcast(
            serviceInstance,
            3,
            Intent("action.emadioaudio.audio.next"), PendingIntent.FLAG_IMMUTABLE
        )
        val pendingPrevious = PendingIntent.getBroadcast(
            serviceInstance,
            4,
            Intent("action.emadioaudio.audio.previous"), PendingIntent.FLAG_IMMUTABLE
        )

        // With no controller all three read false, so the notification shows Play between two
        // placeholder buttons.
        val playing = mediaController?.isPlaying ?: false
        val hasNext = mediaController?.hasNextMediaItem() ?: false
        val hasPrevious = mediaController?.hasPreviousMediaItem() ?: false

        nBuilder = NotificationCompat.Builder(
            this, "190"
        )
            .setSmallIcon(R.drawable.logo_notification)
            .setLargeIcon(getBitmapFromVectorDrawable(R.drawable.ic_logo_home_right))
            .setContentTitle("")
            .setContentText("")
            .setStyle(
                MediaStyleNotificationHelper.MediaStyle(session)
                    .setShowActionsInCompactView(0, 1, 2)
            )
            .setContentIntent(pi)

        // The placeholder keeps three actions in place, so compact-view indices 0, 1 and 2 always
        // mean previous, play/pause and next; its null intent makes the tap do nothing.
        if (hasPrevious) {
            nBuilder?.addAction(
                androidx.media3.ui.R.drawable.exo_icon_previous,
                "Previous",
                pendingPrevious
            )
        } else {
            nBuilder?.addAction(
                R.drawable.empty,
                "Previous",
                null
            )
        }

        // The middle button mirrors the controller's state at build time: Pause while playing,
        // Play otherwise.
        if (playing) {
            nBuilder?.addAction(
                androidx.media3.ui.R.drawable.exo_icon_pause,
                "Pause",
                pendingPause
            )
        } else {
            nBuilder?.addAction(
                androidx.media3.ui.R.drawable.exo_icon_play,
                "Play",
                pendingPlay
            )
        }

        if (hasNext) {
            nBuilder?.addAction(
                androidx.media3.ui.R.drawable.exo_icon_next,
                "Next",
                pendingNext
            )
        } else {
            nBuilder?.addAction(
                R.drawable.empty,
                "Next",
                null
            )
        }
    }

    /**
     * After the session's own update, the builder gets the current item's title and content name
     * and is posted again under id 190, replacing whatever is shown with that id. Nothing is
     * reposted while there is no current item or no builder.
     */
    @SuppressLint("MissingPermission")
    override fun onUpdateNotification(session: MediaSession, startInForegroundRequired: Boolean) {
        super.onUpdateNotification(session, startInForegroundRequired)

        nBuilder?.let { builder ->
            val currentItem = getCurrentMediaItem()
            if (currentItem != null) {
                builder.setContentTitle(currentItem.audio.title)
                builder.setContentText(currentItem.contentName)
                val notificationManager =
                    getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.notify(190, builder.build())
            }
        }
    }

    /**
     * Order matters: the notification provider, then the wrapped player and its listener, then the
     * first position tick, then the session. onPlayerReady fires last, once player and
     * mediaSession both exist.
     */
    private fun preparePlayer() {
        // Setup notification provider, player and MediaSession
        setMediaNotificationProvider(object : MediaNotification.Provider {
            override fun createNotification(
                mediaSession: MediaSession,
                customLayout: ImmutableList<CommandButton>,
                actionFactory: MediaNotification.ActionFactory,
                onNotificationChangedCallback: MediaNotification.Provider.Callback
            ): MediaNotification {
                this@PlayerMedia3Service.createNotification(mediaSession)
                // The !! holds because createNotification has just assigned nBuilder.
                return MediaNotification(190, nBuilder!!.build())
            }

            override fun handleCustomCommand(
                session: MediaSession,
                action: String,
                extras: Bundle
            ): Boolean {
                TODO("Not yet implemented")
            }
        })

        // The player's −15/+15 buttons seek back and forward through the controller by these
        // increments (ExoPlayer's own defaults are 5 s back and 15 s forward).
        val exoPlayer = ExoPlayer.Builder(this)
            .setSeekBackIncrementMs(15_000)
            .setSeekForwardIncrementMs(15_000)
            .build()

        // Every controller of the session sees the filtered command set. During an ad, seeking,
        // skipping and play/pause are all removed. For a free user with ads enabled, seeking
        // inside a regular audio is also removed, while skipping between audios stays allowed.
        player = object : ForwardingPlayer(exoPlayer) {
            override fun getAvailableCommands(): Player.Commands {
                val mediaItem = this@PlayerMedia3Service.getCurrentMediaItem()
                val isAdvertisement = mediaItem?.audio?.isAdvertisement ?: false
                return super.getAvailableCommands()
                    .buildUpon()
                    .removeIf(
                        Player.COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM,
                        isAdvertisement || (!userPremium && !usePlayBilling && featureAdvertisement)
                    )
                   .removeIf(Player.COMMAND_PLAY_PAUSE, isAdvertisement).removeIf(Player.COMMAND_SEEK_TO_NEXT, isAdvertisement)
                    .removeIf(Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM, isAdvertisement).removeIf(Player.COMMAND_SEEK_TO_PREVIOUS, isAdvertisement)
                    .removeIf(Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM, isAdvertisement)
                    .build()
            }
        }

        player.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                playerListener?.onPlayingChanged(isPlaying)

                // Reset played positions when the audio changes
                resetPlayedPositionList()
            }

            // Speed and repeat changes from any controller are forwarded unchanged to
            // playerListener.
            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
                playerListener?.onSpeedChanged(playbackParameters.speed)
            }

            override fun onRepeatModeChanged(repeatMode: Int) {
                playerListener?.onRepeatModeChanged(repeatMode)
            }

            // STATE_ENDED of the ad item clears playingAd first, so getCurrentMediaItem reads the
            // list again, then reloads mediaItems at the saved index and position with the saved
            // repeat mode and resumes. STATE_ENDED of a regular list reports onPlaylistEnded.
            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == ExoPlayer.STATE_ENDED && !ignorePlaylistEnded) {
                    if (playingAd) {
                        playingAd = false
                        mediaController?.setMediaItems(
                            mediaItems,
                            resumeIndex,
                            resumePosition
                        )
                        mediaController?.repeatMode = resumeRepeatMode
                        mediaController?.prepare()
                        mediaController?.play()
                    } else if(!ignorePlaylistEnded){  // Evita chamar evento quando mudar a playlist
                        playerListener?.onPlaylistEnded()
                    }
                }
                ignorePlaylistEnded = false
            }

            // Index changes drive onAudioChanged, with the one-shot skip described at
            // ignoreDiscontinuity. A seek from any controller reports the new position at once, so
            // ad checks and the UI need not wait for the next one-second tick.
            override fun onPositionDiscontinuity(
                oldPosition: Player.PositionInfo,
                newPosition: Player.PositionInfo,
                reason: Int
            ) {
                if (audios.isNotEmpty()) {
                    resetPlayedPositionList()

                    val currentIndex = player.currentMediaItemIndex
                    if (currentIndex != lastWindowIndex && !ignoreDiscontinuity) {
                        lastWindowIndex = currentIndex
                        val currentItem = getCurrentMediaItem()
                        if (currentItem != null) {
                            onAudioChanged(currentItem.audio)
                        }
                    } else if (currentIndex != lastWindowIndex) {
                        ignoreDiscontinuity = false
                    }

                    if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                        val currentItem = getCurrentMediaItem()
                        if (currentItem != null) {
                            onPositionChanged(newPosition.positionMs, currentItem.audio, player.currentMediaItemIndex)
                        }
                    }
                }
            }
        })

        // Starts the loop: each fireCurrentPosition posts the next tick, so it runs until teardown
        // removes the handler's callbacks.
        handler.postDelayed(getCurrentPosition(), 1000)

        // The session wraps the ForwardingPlayer, not the raw ExoPlayer, so the command filter
        // applies to every connected controller.
        mediaSession = MediaSession.Builder(this, player).build()
        mediaSession!!.setPlayer(player)
        playerListener?.onPlayerReady()
    }

    /**
     * Reports position and counts heard seconds only while playing, but always posts the next tick
     * so the loop keeps running through pauses.
     */
    private fun fireCurrentPosition() {
        val currentPosition = player.currentPosition
        if (player.isPlaying) {
            val currentItem = getCurrentMediaItem()
            if (currentItem != null) {
                onPositionChanged(currentPosition, currentItem.audio, player.currentMediaItemIndex)
            }

            // Store the current played position each second
            updatePlayedPositionList()
        }
        handler.postDelayed(getCurrentPosition(), 1000)
    }


    /**
     * The listener always gets the position first; ad checks follow, skipping ads and audios of 60
     * s or less. audioDuration is in seconds and position in ms, hence the *1000. An audio of 61
     * to 240 s gets one ad at 50%; e.g. for 200 s, position 100000 gives 100000*100/200000 = 50.
     */
    private fun onPositionChanged(position: Long, audio: AudioPlayerMedia3, audioIdx: Int) {
        playerListener?.onPositionChanged(position, audio, audioIdx)

        if (!userPremium && !usePlayBilling && featureAdvertisement && player.isPlaying && !audio.isAdvertisement
            && idCousePlaying != 35L && audio.audioDuration > 60L
        ) {
            if (!adTriggered50 && audio.audioDuration > 60L && audio.audioDuration <= 240L) {
                val duration = audio.audioDuration * 1000
                val progress = position

                if (duration > 0) {
                    val percentageProgress = progress * 100 / duration
                    // With an empty advertisements list the flag stays false, so a later tick can
                    // still start the ad once ads arrive.
                    if (percentageProgress >= adTriggerPercentage50 && advertisements.isNotEmpty()) {
                        val ad = advertisements.random()
                        adTriggered50 = true
                        resumeAudioId = audio.idAudio
                        playMidRollAd(ad)
                    }
                }
            } else if (audio.audioDuration > 240L && (!adTriggered50 || !adTriggered90)) {
                val duration = audio.audioDuration * 1000
                val progress = position

                if (duration > 0) {
                    val percentageProgress = progress * 100 / duration
                    if (!adTriggered50 && percentageProgress >= adTriggerPercentage50 && percentageProgress < adTriggerPercentage90) {
                        if (advertisements.isNotEmpty()) {
                            val ad = advertisements.random()
                            adTriggered50 = true
                            resumeAudioId = audio.idAudio
                            playMidRollAd(ad)
                        }
                    } else if (!adTriggered90 && percentageProgress >= adTriggerPercentage90 && advertisements.isNotEmpty()) {
                        val ad = advertisements.random()
                        adTriggered90 = true
                        resumeAudioId = audio.idAudio
                        playMidRollAd(ad)
                    }
                }
            }
        }
    }

    /**
     * The flags reset only for a new regular audio; the audio coming back after its own ad matches
     * resumeAudioId, so its ad does not repeat.
     */
    private fun onAudioChanged(audio: AudioPlayerMedia3) {
        playerListener?.onAudioChanged(audio)

        // Reset ad triggers for new audio
        if (!audio.isAdvertisement && audio.idAudio != resumeAudioId) {
            adTriggered50 = false
            adTriggered90 = false
        }
    }

    /**
     * Wraps fireCurrentPosition in a fresh Runnable for each post;
     * removeCallbacksAndMessages(null) in teardown cancels whichever one is pending.
     */
    private fun getCurrentPosition(): Runnable {
        val runnable = Runnable {
            fireCurrentPosition()
        }
        return runnable
    }

    /**
     * serviceInstance is set before anything else so the static helpers and createNotification can
     * reach this instance. The four receivers serve the notification's broadcast actions, and each
     * ignores taps while an ad plays, matching the command filter.
     */
    override fun onCreate() {
        super.onCreate()
        serviceInstance = this

        pauseBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val currentItem = getCurrentMediaItem()
                val isAdvertisement = currentItem?.audio?.isAdvertisement ?: false
                if (!isAdvertisement) {
                    mediaController?.pause()
                }
            }
        }

        // Requests audio focus only once playAudios has set up audioManager and plays only when
        // focus is granted; before that it plays directly.
        playBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val currentItem = getCurrentMediaItem()
                val isAdvertisement = currentItem?.audio?.isAdvertisement ?: false
                if (!isAdvertisement) {
                    if (this@PlayerMedia3Service::audioManager.isInitialized) {
                        val focus = audioManager.requestAudioFocus(
                            focusChangeListener,
                            AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN
                        )
                        if (focus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                            mediaController?.play()
                        }
                    } else {
                        mediaController?.play()
                    }
                }
            }
        }

        nextBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val currentItem = getCurrentMediaItem()
                val isAdvertisement = currentItem?.audio?.isAdvertisement ?: false
                if (!isAdvertisement) {
                    mediaController?.seekToNextMediaItem()
                }
            }
        }

        previousBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val currentItem = getCurrentMediaItem()
                val isAdvertisement = currentItem?.audio?.isAdvertisement ?: false
                if (!isAdvertisement) {
                    mediaController?.seekToPreviousMediaItem()
                }
            }
        }

        RegisterBroadcastUtils.registerReceiverExported(
            this,
            pauseBroadcastReceiver,
            IntentFilter("action.emadioaudio.audio.pause")
        )
        RegisterBroadcastUtils.registerReceiverExported(
            this,
            playBroadcastReceiver,
            IntentFilter("action.emadioaudio.audio.play")
        )
        RegisterBroadcastUtils.registerReceiverExported(
            this,
            nextBroadcastReceiver,
            IntentFilter("action.emadioaudio.audio.next")
        )
        RegisterBroadcastUtils.registerReceiverExported(
            this,
            previousBroadcastReceiver,
            IntentFilter("action.emadioaudio.audio.previous")
        )

        // Prepara o player
        preparePlayer()

        // The start parameters are applied 2 s later on the handler; the reload takes effect only
        // if mediaController has been set by then.
        audiosStartParam?.let {
            handler.postDelayed({
                playAudios(
                    moduleId = it.moduleId,
                    playlistId = it.playlistId,
                    playing = it.playing,
                    speed = it.speed,
                    repeatMode = it.repeatMode,
                    audioIndex = it.audioIndex,
                    audioPosition = it.audioPosition
                )
            }, 2000L)
        }
    }

    /**
     * Blocks the calling thread with runBlocking while loading. Module audios are sorted by title
     * as strings, so "Aula 10" comes before "Aula 2". When both ids are given, the playlist
     * replaces the module because its setAudios runs second. A loading exception is swallowed and
     * leaves the previous audios in place.
     */
    fun playAudios(
        moduleId: Long?,
        playlistId: Long?,
        playing: Boolean = false,
        speed: Float = 1.0F,
        repeatMode: Int = Player.REPEAT_MODE_OFF,
        audioIndex: Int = 0,
        audioPosition: Long = 0L
    ) {
        try {
            // Clears ad state so the new list starts with no ad pending, and getCurrentMediaItem
            // reads the list rather than an old currentAd.
            adTriggered50 = false
            adTriggered90 = false
            playingAd = false
            resumeAudioId = 0L
            ignoreDiscontinuity = true

            if (moduleId != null) {
                runBlocking {
                    try {
                        val moduleResult = getModuleForPlayerOfflineUseCase.execute(moduleId)
                        idCousePlaying =
                            moduleResult?.module?.idCourseModule ?: 0L
                        moduleResult
                            ?.let { moduleWithDependencies ->
                                val importantAudios = moduleWithDependencies.copy(
                                    audios = moduleWithDependencies.audios.sortedBy { it.audio.title }
                                )
                                val playableAudioList =
                                    importantAudios.audios.map { audio: AudioWithDependencies ->
                                        PlayableAudioMedia3(
                                            AudioPlayerMedia3(
                                                idAudio = audio.audio.idAudio,
                                                title = audio.audio.title,
                                                audioDuration = audio.audio.audioDuration,
                                                audioFile = audio.audio.audioFile,
                                                order = audio.audio.order,
                                                played = audio.audio.played,
                                                idModuleAudio = audio.audio.idModuleAudio,
                                                filePath = audio.audioFile?.filePath
                                            ),
                                            contentName = importantAudios.module.title
                                        )
                                    }
                                setAudios(playableAudioList)
                            }
                    } catch (e: Exception) {
                    }
                }
            }

            if (playlistId != null) {
                runBlocking {
                    try {
                        getPlaylistForPlayerOfflineUseCase.execute(playlistId)
                            ?.let { playlistWithDependencies ->
                                val playableAudioList =
                                    playlistWithDependencies.audios.map { audio: AudioWithDependencies ->
                                        PlayableAudioMedia3(
                                            AudioPlayerMedia3(
                                                idAudio = audio.audio.idAudio,
                                                title = audio.audio.title,
                                                audioDuration = audio.audio.audioDuration,
                                                audioFile = audio.audio.audioFile,
                                                order = audio.audio.order,
                                                played = audio.audio.played,
                                                idModuleAudio = audio.audio.idModuleAudio,
                                                filePath = audio.audioFile?.filePath
                                            ),
                                            contentName = playlistWithDependencies.playlist.title
                                        )
                                    }
                                setAudios(playableAudioList)
                            }
                    } catch (e: Exception) {
                    }
                }
            }

            // Set before the old items are cleared, so the ended state that clearing can produce
            // is not reported as the playlist ending.
            ignorePlaylistEnded = true

            startPlaying = playing
            startSpeed = speed
            startRepeatMode = repeatMode
            startAudioIndex = audioIndex
            startAudioPosition = audioPosition

            // An out-of-range index starts the list from the top, stopped: with 3 audios, index 5
            // becomes index 0 at position 0 with playback off. An empty list always falls into
            // this case.
            val audiosSize = audios.size
            if (startAudioIndex < 0 || startAudioIndex > (audiosSize - 1)) {
                startAudioIndex = 0
                startAudioPosition = 0L
                startPlaying = false
            }

            // playWhenReady is off while items are replaced and the seek applies, so nothing plays
            // from the wrong spot; playback is decided only at the end.
            mediaController?.clearMediaItems()
            mediaController?.playWhenReady = false
            mediaController?.setPlaybackSpeed(startSpeed)
            mediaController?.addMediaItems(mediaItems)
            mediaController?.prepare()
            mediaController?.seekTo(startAudioIndex, startAudioPosition)
            mediaController?.repeatMode = startRepeatMode

            // Rebuilt on every call, so the newest listener is the one passed to later focus
            // requests and to abandonAudioFocus in teardown.
            audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            focusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
                when (focusChange) {
                    // Resumes only what a loss paused, and clears the flag so a second gain does
                    // nothing.
                    AudioManager.AUDIOFOCUS_GAIN -> {
                        if (mediaController?.isPlaying != true && shouldPlayOnFocusGain) {
                            mediaController?.play()
                            shouldPlayOnFocusGain = false
                        }
                    }

                    // Both kinds of loss pause and remember to resume; other focus changes, such
                    // as ducking, are ignored.
                    AudioManager.AUDIOFOCUS_LOSS -> {
                        shouldPlayOnFocusGain = false
                        if (mediaController?.isPlaying == true) {
                            shouldPlayOnFocusGain = true
                            mediaController?.pause()
                        }
                    }

                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                        shouldPlayOnFocusGain = false
                        if (mediaController?.isPlaying == true) {
                            shouldPlayOnFocusGain = true
                            mediaController?.pause()
                        }
                    }

                    else -> {}
                }
            }

            // Plays only when focus is granted; a denied request leaves the loaded list paused.
            if (startPlaying) {
                audioManager?.let { manager ->
                    val focus = manager.requestAudioFocus(
                        focusChangeListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN
                    )
                    if (focus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        mediaController?.play()
                    }
                } ?: mediaController?.play()
            } else {
                mediaController?.pause()
            }
        } finally {
            playerLocked = false
        }
    }

    /**
     * Ticks are cancelled first so fireCurrentPosition cannot reach the released player. The
     * receivers share one try because unregistering one that is not registered throws. The focus
     * release is wrapped because audioManager is lateinit and stays uninitialized if playAudios
     * never ran.
     */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        try {
            unregisterReceiver(pauseBroadcastReceiver)
            unregisterReceiver(playBroadcastReceiver)
            unregisterReceiver(nextBroadcastReceiver)
            unregisterReceiver(previousBroadcastReceiver)
        } catch (_: Exception) {}

        mediaController?.pause()
        mediaController?.release()
        mediaSession?.release()
        player.release()
        mediaSession = null
        mediaController = null
        try {
            audioManager?.abandonAudioFocus(focusChangeListener)
        } catch (_: Exception) {}

        super.onDestroy()
    }

    /**
     * Performs the same teardown as onDestroy, then stopSelf, so removing the app's task stops
     * playback and the service. When onDestroy follows, its try blocks absorb the repeated
     * unregistering.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        handler.removeCallbacksAndMessages(null)

        try {
            unregisterReceiver(pauseBroadcastReceiver)
            unregisterReceiver(playBroadcastReceiver)
            unregisterReceiver(nextBroadcastReceiver)
            unregisterReceiver(previousBroadcastReceiver)
        } catch (_: Exception) {}

        mediaController?.pause()
        mediaController?.release()
        mediaSession?.release()
        player.release()
        mediaSession = null
        mediaController = null

        try {
            audioManager?.abandonAudioFocus(focusChangeListener)
        } catch (_: Exception) {}

        stopSelf()
    }

    /**
     * Every controller gets the single session; after teardown this returns null, which refuses
     * new connections.
     */
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = mediaSession


    /**
     * Acts on the player directly rather than through mediaController, with the same focus rule as
     * the play receiver.
     */
    fun innerPlay() {
        if (::audioManager.isInitialized) {
            val focus = audioManager.requestAudioFocus(
                focusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
            if (focus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                player.play()
            }
        } else {
            player.play()
        }
    }

    /**
     * Does nothing without a loaded list or while an ad is already playing. Repeat is switched off
     * so the single ad item reaches STATE_ENDED instead of looping, which is what restores the
     * list. currentAd is set before setMediaItem replaces the whole list, so getCurrentMediaItem
     * and the command filter already see the ad.
     */
    fun playMidRollAd(ad: Advertisement) {
        player?.let { player ->
            if (mediaItems.isNotEmpty() && !playingAd) {
                resumeIndex = player.currentMediaItemIndex
                resumePosition = player.currentPosition
                resumeRepeatMode = player.repeatMode
                player.repeatMode = Player.REPEAT_MODE_OFF
                playingAd = true

                // The ad item has idAudio -1 and no filePath, so it always plays from
                // ad.audio_file, and isAdvertisement keeps it out of played-second counting.
                val adItem = AudioPlayerMedia3(
                    idAudio = -1,
                    title = ad.title,
                    audioDuration = ad.duration,
                    audioFile = ad.audio_file,
                    order = 0,
                    played = false,
                    isAdvertisement = true,
                    idModuleAudio = -1,
                    filePath = null
                )
                currentAd = PlayableAudioMedia3(audio = adItem, contentName = ad.description)
                player.setMediaItem(
                    MediaItem.Builder()
                        .setUri(currentAd!!.audio.audioFile)
                        .setTag(currentAd)
                        .setMediaMetadata(
                            MediaMetadata.Builder()
                                .setArtist(currentAd!!.contentName)
                                .setTitle(currentAd!!.audio.title)
                                .setArtworkUri(Uri.parse("https://audio-app.example/wp-content/uploads/2020/10/logo.png"))
                                .build()
                        )
                        .build()
                )

                player.prepare()
                player.play()
            }
        }
    }
}
