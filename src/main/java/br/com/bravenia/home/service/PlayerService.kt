/*
 * Runs audio playback in an Android foreground service built on ExoPlayer, with a media session
 * and a media notification. Each start command decodes a JSON playlist and start state from the
 * intent extras, rebuilds the player and session, and then attaches the notification. Player
 * events and a once-per-second position tick are relayed to the static playerListener. The tick
 * also counts the distinct seconds heard so the listener can be told once when an audio passes a
 * played percentage. Broadcast receivers let another start of the player stop this one, or stop
 * every player at once.
 */
package br.com.bravenia.home.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.support.v4.media.session.MediaSessionCompat
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import br.com.bravenia.home.R
import br.com.bravenia.home.view.HomeActivity
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import java.io.File
import java.util.UUID
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Started-only service: onBind returns null, so clients drive it through start intents and the
 * static companion fields.
 */
class PlayerService : Service() {

    companion object {
        /**
         * Set on each start and cleared in onDestroy only when it still points to this instance,
         * so a newer instance is not wiped by an older one.
         */
        var serviceInstance: PlayerService? = null
        /**
         * Receives every playback event this service relays; it is static, so it outlives any one
         * service instance.
         */
        var playerListener: PlayerListener? = null
        /**
         * Cleared in the finally block of onStartCommand whether or not the intent extras parse.
         */
        var playerLocked = false
    }

    private var killAllBroadcastReceiver: BroadcastReceiver? = null

    private var killOthersBroadcastReceiver: BroadcastReceiver? = null

    /**
     * Built when the service is constructed, so it runs on the thread that creates the service;
     * the position tick is posted here.
     */
    private val handler = Handler(Looper.myLooper()!!)

    private var playerNotificationManager: PlayerNotificationManager? = null

    private var audios: List<PlayableAudio> = emptyList()
    /**
     * Kept index-aligned with audios, so audios[player.currentWindowIndex] gives the entry for the
     * playing item.
     */
    private val mediaItems: MutableList<MediaItem> = mutableListOf()

    private var startAudioIndex: Int = 0
    private var startAudioPosition: Long = 0
    /**
     * The start* fields are read from the intent in onStartCommand and only applied later in
     * preparePlayer.
     */
    private var startPlaying = false
    private var startSpeed: Float = 1f
    private var startRepeatMode: Int = 0

    /**
     * Last window index reported through onAudioChanged, so a discontinuity inside the same item
     * does not fire it again.
     */
    private var lastWindowIndex: Int = 0

    private var currentPlayingTitle = ""
    /**
     * Latched once per audio so onHitMinPlayedPercentage fires only once until
     * resetPlayedPositionList sees a new title.
     */
    private var alreadyMarkedCurrentAudioAsPlayed = false

    private var minPercentageToMarkAsPlayed = 30.0
    /**
     * Whole seconds at which playback was sampled; a set, so replaying or pausing on the same
     * second counts it once.
     */
    private var positionPlayedList = mutableSetOf<Long>()

    lateinit var uid: String

    lateinit var player: SimpleExoPlayer

    lateinit var mediaSessionCompat: MediaSessionCompat

    lateinit var mediaSessionConnector: MediaSessionConnector

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Each item is tagged with its PlayableAudio so listeners and the notification can read it
     * back from player.currentMediaItem.
     */
    private fun setAudios(audios: List<PlayableAudio>) {
        this.audios = audios
        mediaItems.clear()
        val newMediaItems = this.audios.map {
            // A local file path, when present, is played from disk through a file Uri; otherwise
            // the audio's own audioFile value is used as the Uri.
            if (it.audio.audioFile != null) {
                val filePath = it.audio.audioFile!!.filePath
                if (filePath != null) {
                    MediaItem.Builder().setUri(Uri.fromFile(File(filePath))).setTag(it).build()
                } else {
                    MediaItem.Builder().setUri(it.audio.audio.audioFile).setTag(it).build()
                }
            } else {
                MediaItem.Builder().setUri(it.audio.audio.audioFile).setTag(it).build()
            }
        }.toMutableList()
        mediaItems.addAll(newMediaItems)
    }

    /**
     * Called on play/pause changes and on discontinuities; it resets the tracking only when the
     * playing title differs from the last one seen.
     */
    private fun resetPlayedPositionList() {
        val currentPlaying = player.currentMediaItem
        val currentAudio = currentPlaying?.playbackProperties?.tag as PlayableAudio?
        val title = currentAudio?.audio?.audio?.title ?: ""
        if (currentPlayingTitle != title) {
            alreadyMarkedCurrentAudioAsPlayed = false
            positionPlayedList = mutableSetOf()
            currentPlayingTitle = title
        }
    }

    /**
     * Percentage = distinct sampled seconds × 100 / duration in seconds. For a 300 s audio and the
     * 30.0 threshold, the callback fires once 90 distinct seconds have been sampled.
     */
    private fun updatePlayedPositionList() {
        if (alreadyMarkedCurrentAudioAsPlayed) {
            return
        }
        // Called from the tick only while playing, so this adds at most one second per second of
        // playback.
        positionPlayedList.add(player.currentPosition / 1000)
        val song = player.contentDuration / 1000
        if ((positionPlayedList.size * 100.0 / song) >= minPercentageToMarkAsPlayed) {
            alreadyMarkedCurrentAudioAsPlayed = true
            val audio = audios[player.currentWindowIndex].audio.audio
            playerListener?.onHitMinPlayedPercentage(audio)
        }
    }

    /**
     * Rebuilds everything from the start* fields; the old tick, player and session are torn down
     * first so a repeated start leaves only one of each.
     */
    private fun preparePlayer() {
        val context = this

        // Removes any pending position tick; one new tick is posted below, so only one chain of
        // ticks runs.
        handler.removeCallbacksAndMessages(null)
        if (this@PlayerService::player.isInitialized) {
            player.release()
        }
        if (this@PlayerService::mediaSessionCompat.isInitialized) {
            mediaSessionCompat.release()
        }

        player = SimpleExoPlayer.Builder(context).build()
        player.apply {

            // The listener is added before media items are loaded so no event from prepare or the
            // initial seek is missed.
            addListener(object : Player.Listener {
                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    playerListener?.onPlayingChanged(isPlaying)
                    resetPlayedPositionList()
                }

                override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
                    playerListener?.onSpeedChanged(playbackParameters.speed)
                }

                override fun onRepeatModeChanged(repeatMode: Int) {
                    playerListener?.onRepeatModeChanged(repeatMode)
                }

                override fun onPlaybackStateChanged(state: Int) {
                    if (state == Player.STATE_ENDED) {
                        playerListener?.onPlaylistEnded()
                    }
                }

                // Fires on auto-advance between items and on seeks, among other causes.
                override fun onPositionDiscontinuity(
                    oldPosition: Player.PositionInfo,
                    newPosition: Player.PositionInfo,
                    reason: Int
                ) {
                    resetPlayedPositionList()
                    val windowIndex = player.currentWindowIndex
                    if (windowIndex != lastWindowIndex) {
                        lastWindowIndex = windowIndex
                        playerListener?.onAudioChanged(audios[player.currentWindowIndex].audio.audio)
                    }

                    // Seeks are reported at once rather than waiting up to a second for the next
                    // tick.
                    if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                        playerListener?.onPositionChanged(newPosition.positionMs)
                    }
                }

            })

            handler.postDelayed(this@PlayerService.getCurrentPosition(), 1000)
            // Held paused through prepare and the initial seek; play() is called later only if the
            // intent asked for it.
            playWhenReady = false
            setPlaybackSpeed(startSpeed)
            addMediaItems(mediaItems)
            prepare()
            // Seeks to the item index first and then to the millisecond position inside it.
            this.seekTo(startAudioIndex, startAudioPosition)
            repeatMode = startRepeatMode
        }

        // The connector binds the session to the player so the session reflects player state and
        // forwards transport commands to it.
        mediaSessionCompat = MediaSessionCompat(context, "player_media_session")
        mediaSessionConnector = MediaSessionConnector(mediaSessionCompat).apply {
            setPlayer(player)
        }
        mediaSessionCompat.setActive(true)

        if (startPlaying) {
            player.play()
        }

        playerListener?.onPlayerReady()
    }

    /**
     * Wraps fireCurrentPosition in a fresh Runnable on each call.
     */
    private fun getCurrentPosition(): Runnable {
        return object : Runnable{
            override fun run() {
                fireCurrentPosition()
            }
        }
    }

    /**
     * Reposts itself each second whether playing or not, so the chain only stops when handler
     * callbacks are removed.
     */
    private fun fireCurrentPosition() {
        val currentPosition = player.currentPosition
        if (player.isPlaying) {
            playerListener?.onPositionChanged(currentPosition)
            updatePlayedPositionList()
        }
        handler.postDelayed(getCurrentPosition(), 1000)
    }

    /**
     * Renders the drawable at its intrinsic size into an ARGB_8888 bitmap; returns null when the
     * resource yields no drawable.
     */
    private fun getBitmapFromVectorDrawable(drawableId: Int): Bitmap? {
        return ContextCompat.getDrawable(applicationContext, drawableId)?.let { drawable ->
            val wrappedDrawable = DrawableCompat.wrap(drawable).mutate()
            val bitmap = Bitmap.createBitmap(
                wrappedDrawable.intrinsicWidth,
                wrappedDrawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            wrappedDrawable.setBounds(0, 0, canvas.width, canvas.height)
            wrappedDrawable.draw(canvas)
            return@let bitmap
        }
    }

    /**
     * On a repeated start the existing manager is simply moved to the new player; only the first
     * call builds one.
     */
    private fun attachNotification() {
        // A manager from an earlier start is moved over to the new player.
        playerNotificationManager?.let {
            it.setPlayer(player)
            return
        }
        // The channel id here must match the one registered in createNotificationChannel, or the
        // notification cannot post on API 26 and above.
        playerNotificationManager = PlayerNotificationManager.Builder(
            this,
            78953,
            "CHANNEL_AUDIO_PLAYER"
        ).setMediaDescriptionAdapter(object : PlayerNotificationManager.MediaDescriptionAdapter {
            override fun getCurrentContentTitle(player: Player): String {
                val currentPlaying = player.currentMediaItem
                val currentAudio = currentPlaying?.playbackProperties?.tag as PlayableAudio?
                return currentAudio?.audio?.audio?.title ?: ""
            }

            override fun createCurrentContentIntent(player: Player): PendingIntent? {
                // serviceInstance is set in onStartCommand before this adapter is built, so it is
                // the context here.
                val openAppIntent = Intent(serviceInstance, HomeActivity::class.java)
                return PendingIntent.getActivity(
                    serviceInstance, 0, openAppIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            }

            override fun getCurrentContentText(player: Player): String? {
                val currentPlaying = player.currentMediaItem
                val currentAudio = currentPlaying?.playbackProperties?.tag as PlayableAudio?
                return currentAudio?.contentName
            }

            // Returns a bitmap directly and never uses the callback, so the same logo is shown for
            // every audio.
            override fun getCurrentLargeIcon(
                player: Player,
                callback: PlayerNotificationManager.BitmapCallback
            ): Bitmap? {
                return getBitmapFromVectorDrawable(R.drawable.ic_logo_home_right)
            }
        }).setNotificationListener(object : PlayerNotificationManager.NotificationListener {

            override fun onNotificationPosted(
                notificationId: Int,
                notification: Notification,
                ongoing: Boolean
            ) {
                // Each posted notification promotes the service to the foreground with that
                // notification.
                startForeground(notificationId, notification)
            }

            override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
                // When the notification is cancelled, the service stops itself.
                stopSelf()
            }
        }).build()

        playerNotificationManager?.apply {
            setColor(ResourcesCompat.getColor(resources, R.color.black_1, null))
            setSmallIcon(R.drawable.logo_notification)
            setPlayer(player)
        }
    }


    /**
     * Order: broadcast a stop to other players, replace this instance's receivers, read the intent
     * state, then rebuild the player and notification.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            if (intent == null) {
                stopSelf()
            }
            serviceInstance = this
            // A new id per start; the killOthers receiver reads uid at delivery time, so it
            // compares against the latest id.
            uid = UUID.randomUUID().toString()
            // Ask other running players to stop
            val intentExternal = Intent("action.kill.others.players")
            val bundle = Bundle()
            bundle.putString("SERVICE_UID", uid)
            intentExternal.putExtras(bundle)
            // Limits delivery of the broadcast to receivers in the package named here.
            intentExternal.setPackage("br.com.bravenia.bravenia_android")
            sendBroadcast(intentExternal)

            // Drops receivers from an earlier start; any exception, such as when none is
            // registered yet, is ignored.
            try {
                unregisterReceiver(killAllBroadcastReceiver)
                unregisterReceiver(killOthersBroadcastReceiver)
            } catch (ignore: Exception) { }

            killAllBroadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    try {
                        stopForeground(true)
                        stopSelf()
                    } catch (ignore: Exception) {
                    }
                }
            }

            // Stops this service for any kill-others broadcast whose SERVICE_UID differs from its
            // own, so only the newest start survives.
            killOthersBroadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    val receiveString = intent?.extras?.getString("SERVICE_UID") ?: ""
                    if (receiveString != uid) {
                        try {
                            stopForeground(true)
                            stopSelf()
                        } catch (ignore: Exception) {
                        }
                    }
                }
            }

            registerReceiver(
                killAllBroadcastReceiver, IntentFilter().apply {
                    addAction("action.kill.all.players")
                }
            )

            registerReceiver(
                killOthersBroadcastReceiver, IntentFilter().apply {
                    addAction("action.kill.others.players")
                }
            )

            val extras = intent!!.extras!!

            // The AUDIOS extra is a JSON list of PlayableAudio decoded with kotlinx.serialization.
            setAudios(Json.decodeFromString<List<PlayableAudio>>(extras.getString("AUDIOS")!!))
            startPlaying = extras.getBoolean("PLAYING", false)
            startSpeed = extras.getFloat("SPEED", 1f)
            startRepeatMode = extras.getInt("REPEAT_MODE", Player.REPEAT_MODE_OFF)
            startAudioIndex = extras.getInt("AUDIO_INDEX", 0)
            startAudioPosition = extras.getLong("AUDIO_POSITION", 0L)
            // An out-of-range index starts at the first item, position 0, paused; with 3 audios,
            // AUDIO_INDEX 5 is above 2 and is reset.
            if (startAudioIndex > audios.size-1 || startAudioIndex < 0) {
                startAudioIndex = 0
                startAudioPosition = 0
                startPlaying = false
            }

        } finally {
            // A finally without a catch: the lock is cleared even when parsing throws, and the
            // exception still propagates.
            playerLocked = false
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createNotificationChannel()
        }

        preparePlayer()

        attachNotification()

        // Asks the system to restart the service with the last delivered intent if it is killed.
        return START_REDELIVER_INTENT
    }

    override fun onDestroy() {
        try {
            unregisterReceiver(killAllBroadcastReceiver)
            unregisterReceiver(killOthersBroadcastReceiver)
        } catch (ignore: Exception) { }
        // Detaches the notification manager before the player is released.
        playerNotificationManager?.setPlayer(null)
        if (this@PlayerService::player.isInitialized) {
            player.release()
        }
        if (this@PlayerService::mediaSessionCompat.isInitialized) {
            mediaSessionCompat.release()
        }
        handler.removeCallbacksAndMessages(null)
        if (serviceInstance === this) {
            serviceInstance = null
        }
        super.onDestroy()
    }


    /**
     * Stops the service when the app's task is removed, after dropping the receivers.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        try {
            unregisterReceiver(killAllBroadcastReceiver)
            unregisterReceiver(killOthersBroadcastReceiver)
        } catch (ignore: Exception) { }
        stopSelf()
    }

    /**
     * Only called on API 26 and above. IMPORTANCE_LOW keeps the channel's notifications silent.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel() {
        // Register the channel with the system. You can't change the importance
        // or other notification behaviors after this.
        val mChannel = NotificationChannel( // The id of the channel.
            "CHANNEL_AUDIO_PLAYER",  // The user-visible name of the channel.
            "CHANNEL_AUDIO_PLAYER",
            NotificationManager.IMPORTANCE_LOW
        )
        // Creating a channel that already exists with this id does not change its importance.
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(mChannel)
    }

}
