package br.com.bravenia.home.view

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import br.com.bravenia.core.view.showInactiveUserBackDialog
import br.com.bravenia.home.BuildConfig
import br.com.bravenia.home.R
import br.com.bravenia.home.service.AudioPlayerMedia3
import br.com.bravenia.home.service.PlayerMedia3Listener
import br.com.bravenia.home.service.PlayerMedia3Service
import br.com.bravenia.io.data.database.model.query.AudioWithDependencies
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies
import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies
import com.github.lzyzsd.circleprogress.DonutProgress
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.squareup.picasso.Picasso

class HomeActivity : FragmentActivity(), PlayerMedia3Listener {

    var playlistPlaying: PlaylistWithDependencies? = null
    var modulePlaying: ModuleWithDependencies? = null
    var audioProgressCompleted = false

    override fun onPlayingChanged(isPlaying: Boolean) {
        if (!(PlayerMedia3Service.serviceInstance?.currentMediaItem?.audio?.isAdvertisement ?: false) && isPlaying) {
            val audioIdx = PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0
            val realAudioIdx =
                if (!PlayerMedia3Service.userPremium && PlayerMedia3Service.featureAdvertisement) {
                    getRealAudioIndex(audioIdx)
                } else {
                    audioIdx
                }
            // The module being played takes precedence over the playlist
            val audioPlaying = (if (modulePlaying != null && (modulePlaying?.audios?.size
                    ?: 0) > realAudioIdx
            ) {
                modulePlaying?.audios?.get(realAudioIdx)
            } else {
                playlistPlaying?.let {
                    if (it.audios.size > realAudioIdx) {
                        it.audios[realAudioIdx]
                    } else {
                        null
                    }
                }
            }) as AudioWithDependencies?
            audioPlaying?.let {
                val audio = AudioPlayerMedia3(
                    idAudio = it.audio.idAudio,
                    title = it.audio.title,
                    audioDuration = it.audio.audioDuration,
                    audioFile = it.audio.audioFile,
                    order = it.audio.order,
                    played = it.audio.played,
                    idModuleAudio = it.audio.idModuleAudio,
                    audioPath = it.audioFile?.filePath
                )
                onMarkAudioPlayed(audio)
            }
        }
        updatePlayerUI()
    }

    override fun onSpeedChanged(speed: Float) {
        homeViewModel.updateSpeed(speed)
        updatePlayerUI()
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
        homeViewModel.updateRepeatMode(repeatMode)
        updatePlayerUI()
    }

    override fun onPlaylistEnded() {
        if (playlistPlaying != null) {
            findViewById<LinearLayout>(R.id.player_container_full).visibility = View.GONE
            enableScreenshot()
            findViewById<LinearLayout>(R.id.brightness_progress_container).visibility = View.GONE
            homeViewModel.clearConfig()
        }
        modulePlaying?.let {
            homeViewModel.getCourseLocal(it.module.idCourseModule) { course ->
                sendBroadcast(Intent(PLAYLIST_FINISH).apply {
                    setPackage(packageName)
                    putExtra(EXTRA_PROGRESS, course.progress)
                })
            }
        }
    }

    override fun onAudioChanged(audio: AudioPlayerMedia3) {
        if (!audio.isAdvertisement) {
            findViewById<RelativeLayout>(R.id.container_banner_advertisement).visibility =
                View.GONE
            audioProgressCompleted = false
            updateSubtitleOpenUi()
            homeViewModel.getNotes(audio.idAudio)
            findViewById<TextView>(R.id.text_subtitle).scrollY = 0
            homeViewModel.updateAudio(audio.idAudio)
            onMarkAudioPlayed(audio)
            updatePlayerUI()
            sendBroadcast(Intent("action.audio.changed").apply {
                setPackage("br.com.bravenia.bravenia_android")
            })
        } else {
            PlayerMedia3Service.serviceInstance?.player?.setPlaybackSpeed(1f)
            findViewById<RelativeLayout>(R.id.container_banner_advertisement).visibility =
                View.VISIBLE
            Picasso.get().load(R.drawable.banner_feature_asvertisement)
                .into(findViewById<ImageView>(R.id.img_banner_advertisement))
            findViewById<RelativeLayout>(R.id.container_banner_advertisement).setOnClickListener {
                homeViewModel.getJwtToken("advertisementPremiumBanner") { token ->
                    startActivity(Intent(this@HomeActivity, WebViewActivity::class.java).apply {
                        putExtra("BASE_URL", BuildConfig.BASE_ADDRESS)
                        putExtra("TOKEN", token)
                    })
                }
            }
            findViewById<ImageView>(R.id.img_banner_advertisement).setOnClickListener {
                homeViewModel.getJwtToken("advertisementPremiumBanner") { token ->
                    startActivity(Intent(this@HomeActivity, WebViewActivity::class.java).apply {
                        putExtra("BASE_URL", BuildConfig.BASE_ADDRESS)
                        putExtra("TOKEN", token)
                    })
                }
            }
        }
    }

    override fun onPositionChanged(position: Long, audio: AudioPlayerMedia3, audioIdx: Int) {
        if (!audio.isAdvertisement) {
            findViewById<RelativeLayout>(R.id.container_banner_advertisement).visibility =
                View.GONE
            homeViewModel.updatePosition(position)
            val realAudioIdx =
                if (!PlayerMedia3Service.userPremium && PlayerMedia3Service.featureAdvertisement) {
                    getRealAudioIndex(audioIdx)
                } else {
                    audioIdx
                }

            modulePlaying?.let { module ->
                if (module.audios.size > realAudioIdx) {
                    module.audios[realAudioIdx].let { audioPlaying ->
                        homeViewModel.getLocalAudio(audioPlaying.audio.idAudio) { audioPlayer ->
                            var processed =
                                (position.toDouble() / audioPlaying.audio.audioDuration.toDouble()) * 100
                            val played =
                                if (processed > MIN_PLAYED_PERCENTAGE) {
                                    audioPlaying.audio.audioDuration
                                } else {
                                    position
                                }

                            val remainingDuration =
                                (audioPlaying.audio.audioDuration
                                    .minus(played)).toFloat()

                            audioPlaying.let {
                                val isCompleted = it.audio.isComplete.also { _ ->
                                    if (processed > MIN_PLAYED_PERCENTAGE) {
                                        homeViewModel.markAudioPlayed(
                                            it,
                                            true
                                        )

                                        audioPlayer.played = audioPlayer.audioDuration
                                        val numberCurrentAudios = modulePlaying?.audios?.filter { audioItem ->
                                            (audioItem?.audio?.order ?: 1) <= it.audio.order
                                        }?.sumOf { audioItem ->
                                            audioItem?.audio?.audioDuration ?: 0L
                                        } ?: 0L
                                        processed =
                                            (numberCurrentAudios.toDouble()
                                                .plus(audioPlayer.audioDuration.toDouble())
                                                .plus(played.toDouble())
                                                    / (modulePlaying?.audios?.sumOf { audioItem ->
                                                audioItem?.audio?.audioDuration ?: 0L
                                            } ?: 0L).toDouble()) * 100
                                    } else if (it.progress != processed.toInt()) {
                                        homeViewModel.markAudioPlayed(
                                            it,
                                            false
                                        )

                                        if (processed > 0.0) {
                                            audioPlayer.played = position
                                            val numberCurrentAudios = modulePlaying?.audios?.filter { audioItem ->
                                                (audioItem?.audio?.order ?: 1) <= it.audio.order
                                            }?.sumOf { audioItem ->
                                                audioItem?.audio?.audioDuration ?: 0L
                                            } ?: 0L
                                            processed = ((numberCurrentAudios.toDouble()
                                                .plus(audioPlayer.played.toDouble())
                                                    / (modulePlaying?.audios?.sumOf { audioItem ->
                                                audioItem?.audio?.audioDuration ?: 0L
                                            } ?: 0L)) * 100)
                                        }
                                    }
                                }

                                homeViewModel.updateProgressModule(
                                    it.audio,
                                    processed.toInt()
                                )

                                if (it.transcriptLine?.timeEnd != null && remainingDuration < Math.round(
                                        it.transcriptLine?.timeEnd ?: 0f
                                    )
                                ) {
                                    audioProgressCompleted = true
                                }

                                if (it.transcriptLine == null || isCompleted == true) {
                                    updateSubtitleOpenUi()
                                }
                            }
                        }
                    }
                }
            }
        } else {
            PlayerMedia3Service.serviceInstance?.player?.setPlaybackSpeed(1f)
            findViewById<RelativeLayout>(R.id.container_banner_advertisement).visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.ad_progress_text).text =
                audio.audioDuration.minus(position / 1000).toInt().toString()
            findViewById<DonutProgress>(R.id.ad_progress_circular).max =
                audio.audioDuration.toInt()
            findViewById<DonutProgress>(R.id.ad_progress_circular).setProgress((position / 1000).toFloat())
            Picasso.get().load(R.drawable.banner_feature_asvertisement)
                .into(findViewById<ImageView>(R.id.img_banner_advertisement))
            findViewById<RelativeLayout>(R.id.container_banner_advertisement).setOnClickListener {
                homeViewModel.getJwtToken("advertisementPremiumBanner") { token ->
                    startActivity(Intent(this@HomeActivity, WebViewActivity::class.java).apply {
                        putExtra("BASE_URL", BuildConfig.BASE_ADDRESS)
                        putExtra("TOKEN", token)
                    })
                }
            }
            findViewById<ImageView>(R.id.img_banner_advertisement).setOnClickListener {
                homeViewModel.getJwtToken("advertisementPremiumBanner") { token ->
                    startActivity(Intent(this@HomeActivity, WebViewActivity::class.java).apply {
                        putExtra("BASE_URL", BuildConfig.BASE_ADDRESS)
                        putExtra("TOKEN", token)
                    })
                }
            }
        }

        updatePlayerUI()
    }

    override fun onPlayerReady() {
        findViewById<View>(br.com.bravenia.core.R.id.layout_progress_bar_app).visibility = View.GONE
        updateSubtitleOpenUi()
    }

    override fun onHitMinPlayedPercentage(audio: AudioPlayerMedia3) {
        if (!audio.isAdvertisement) {
            homeViewModel.markAudioPlayedAnalytics(audio.idAudio)
        }
    }

    private fun handleNotification(intent: Intent?): Boolean {
        val notificationItemType = intent?.extras?.getString("NOTIFICATION_ITEM_TYPE")
            ?: return false

        when (notificationItemType) {
            "NEW_USER_FLOW" -> {
                intent?.extras?.let { extras ->
                    if (extras.containsKey("FLOW_TITLE") && extras.containsKey("FLOW_INDEX")) {
                        homeViewModel.updateNotificationFlow(
                            extras.getString("FLOW_TITLE")!!,
                            extras.getString("FLOW_INDEX")!!.toLong()
                        )
                    }
                }
                homeViewModel.getPlayerConfigSync {
                    sendBroadcast(Intent(ACTION_RELOAD_ON_BOARDING).setPackage("br.com.bravenia.bravenia_android"))
                }
                return true
            }

            "INACTIVE_USER_FLOW" -> {
                intent?.extras?.let { extras ->
                    if (extras.containsKey("FLOW_TITLE") && extras.containsKey("FLOW_INDEX")) {
                        homeViewModel.updateNotificationFlow(
                            extras.getString("FLOW_TITLE")!!,
                            extras.getString("FLOW_INDEX")!!.toLong()
                        )
                    }
                }
                showInactiveUserBackDialog(this@HomeActivity)

                return true
            }

            "MODULE", "TRACK" -> {
                sendBroadcast(Intent("action.open.module").apply {
                    putExtra("IS_PUSH_NOTIFICATION", true)
                    putExtra("NOTIFICATION_ITEM_TYPE", notificationItemType)
                    putExtra(
                        "NOTIFICATION_ITEM_ID",
                        intent?.extras?.getString("NOTIFICATION_ITEM_ID")?.toLong()
                    )
                    setPackage("br.com.bravenia.bravenia_android")
                })

                return true
            }

            "PLAYLIST" -> {
                findViewById<BottomNavigationView>(R.id.home_bottom_navigation).selectedItemId =
                    R.id.playlistsFragment

                Handler(Looper.getMainLooper()).postDelayed({
                    sendBroadcast(Intent("action.open.playlist").apply {
                        putExtra("IS_PUSH_NOTIFICATION", true)
                        putExtra("NOTIFICATION_ITEM_TYPE", notificationItemType)
                        putExtra(
                            "NOTIFICATION_ITEM_ID",
                            intent?.extras?.getString("NOTIFICATION_ITEM_ID")?.toLong()
                        )
                        setPackage("br.com.bravenia.bravenia_android")
                    })
                }, 1500L)

                return true
            }

            "OPEN_LINK" -> {
                val link = intent?.extras?.getString("LINK")
                val linkUri = link?.let { Uri.parse(it) }
                if (linkUri != null && isOffersHost(linkUri.host)) {
                    val uri = linkUri

                    if (uri.path?.startsWith("/plan/") == true && uri.pathSegments.isNotEmpty()) {
                        val segment = Uri.encode(uri.pathSegments.last())

                        homeViewModel.getJwtToken { token ->
                            val link =
                                "https://www.learnapp.example/?deepLinkPath=$segment&token=$token"
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                        }
                    } else {
                        homeViewModel.getJwtToken { token ->
                            val link =
                                "https://www.learnapp.example/?deepLinkPath=plansbottombar&token=$token"
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                        }
                    }
                } else {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(intent?.extras?.getString("LINK"))
                        )
                    )
                }
                return true
            }

            else -> {
                return false
            }
        }
    }

    private fun isOffersHost(host: String?): Boolean {
        if (host == null) return false
        val offersHost = "offers.learnapp.example"
        return host.equals(offersHost, ignoreCase = true) ||
            host.lowercase().endsWith(".$offersHost")
    }

    private fun handleDeepLink(intent: Intent?) {
        intent?.data?.let { deepLinkUri ->
            val firstSegment = deepLinkUri.pathSegments[0]
            val segmentId = deepLinkUri.pathSegments[1].substringBefore("-")
            if (firstSegment == "track" || firstSegment == "module") {
                Handler(Looper.getMainLooper()).postDelayed({
                    sendBroadcast(Intent("action.open.module").apply {
                        putExtra("IS_PUSH_NOTIFICATION", true)
                        putExtra("NOTIFICATION_ITEM_TYPE", firstSegment.uppercase())
                        putExtra("NOTIFICATION_ITEM_ID", segmentId.toLong())
                        setPackage("br.com.bravenia.bravenia_android")
                    })
                }, 1500)
            }

            if (firstSegment == "playlist") {
                findViewById<BottomNavigationView>(R.id.home_bottom_navigation).selectedItemId =
                    R.id.playlistsFragment

                Handler(Looper.getMainLooper()).postDelayed({
                    sendBroadcast(Intent("action.open.playlist").apply {
                        putExtra("IS_PUSH_NOTIFICATION", true)
                        putExtra("NOTIFICATION_ITEM_TYPE", firstSegment.uppercase())
                        putExtra("NOTIFICATION_ITEM_ID", segmentId.toLong())
                        setPackage("br.com.bravenia.bravenia_android")
                    })
                }, 1500)
            }
        }
    }

}
