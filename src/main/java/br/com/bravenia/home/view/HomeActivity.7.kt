package br.com.bravenia.home.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import br.com.bravenia.core.utils.RegisterBroadcastUtils
import br.com.bravenia.core.view.showConfirmMessage
import br.com.bravenia.home.R
import br.com.bravenia.home.service.PlayerMedia3Listener
import br.com.bravenia.home.service.PlayerMedia3Service
import br.com.bravenia.io.data.database.model.PlayerConfig
import com.google.common.util.concurrent.ListenableFuture

class HomeActivity : FragmentActivity(), PlayerMedia3Listener {

    private var controllerFuture: ListenableFuture<MediaController>? = null

    private var progressChangedBroadcastReceiver: BroadcastReceiver? = null
    private var moduleBroadcastReceiver: BroadcastReceiver? = null
    private var moduleNotificationBroadcastReceiver: BroadcastReceiver? = null
    private var playlistBroadcastReceiver: BroadcastReceiver? = null
    private var updateNotesBroadcastReceiver: BroadcastReceiver? = null
    private var logoutBroadcastReceiver: BroadcastReceiver? = null

    var subtitleBrightnessColor: Int = 0

    private fun applyPlayerConfig(config: PlayerConfig) {
        // The lock is set below only when the config has an audioId, and registerBroadcasts clears
        // it on every resume. So a config with audio is applied at most once per resume, and a
        // config without audio can be applied again.
        if (PlayerMedia3Service.playerLocked)
            return

        // A null brightness falls back to 8.
        subtitleBrightnessColor = config.subtitleBrightnessColor ?: 8

        // Non-premium users always see "1.0" here, whatever speed the config holds.
        findViewById<TextView>(R.id.player_speed).text = if (PlayerMedia3Service.userPremium) config.speed.toString() else "1.0"
        findViewById<TextView>(R.id.player_speed_side).text = if (PlayerMedia3Service.userPremium) config.speed.toString() else "1.0"
        findViewById<TextView>(R.id.full_player_speed).text = if (PlayerMedia3Service.userPremium) config.speed.toString() else "1.0"
        findViewById<AppCompatTextView>(R.id.full_player_subtitle_speed).text = if (PlayerMedia3Service.userPremium) config.speed.toString() else "1.0"

        updateRepeatMode(config.repeatMode)

        // Both players are hidden and the separator menu shown first, so a config without an
        // audioId leaves the screen in the no-audio layout.
        findViewById<LinearLayout>(R.id.player_container).visibility = GONE
        findViewById<LinearLayout>(R.id.player_container_side).visibility = GONE
        findViewById<RelativeLayout>(R.id.container_separator_menu).visibility = VISIBLE

        config.audioId?.let {
            homeViewModel.getNotes(it)
            PlayerMedia3Service.playerLocked = true

            // Any orientation other than portrait or landscape leaves both player containers
            // hidden.
            when (resources.configuration.orientation) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    findViewById<LinearLayout>(R.id.player_container).visibility = VISIBLE
                    findViewById<LinearLayout>(R.id.player_container_side).visibility = GONE
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    findViewById<LinearLayout>(R.id.player_container).visibility = GONE
                    findViewById<LinearLayout>(R.id.player_container_side).visibility = VISIBLE
                }
            }

            findViewById<RelativeLayout>(R.id.container_separator_menu).visibility = GONE

            config.moduleId?.let {
                homeViewModel.getModule(it, true, ModuleLoadedCallback(this, config, it))
            }

            config.playlistId?.let {
                homeViewModel.getPlaylist(it, PlaylistLoadedCallback(this, config, it))
            }

        }
    }


    private fun showNotificationPermissionPrompt(openCount: Int) {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // When no rationale is due, which covers the first ask and a permanent denial, the
            // system dialog is requested directly with request code 5.
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {
                // Only prompt when the count is a multiple of 45
                if (openCount % 45 == 0) {
                    // The stored open count is bumped only when the prompt is about to show. A
                    // failed write is ignored and the prompt still appears.
                    try {
                        val sharedPref = applicationContext.getSharedPreferences("SHARED_DATA", Context.MODE_PRIVATE)
                        with(sharedPref.edit()) {
                            val openAppCount = sharedPref.getInt("APP_OPEN_COUNT", 0) + 1
                            putInt("APP_OPEN_COUNT", openAppCount)
                            apply()
                        }
                    } catch (e: Exception) { }

                    showConfirmMessage(this, "Receba grátis notificações sobre a publicação dos seus editais favoritos! Clique em confirmar e ative esta cortesia do AppExemplo!", NotificationCancelAction, NotificationConfirmHandler(this))
                }
            } else {
                requestPermissions(arrayOf(android.Manifest.permission.POST_NOTIFICATIONS), 5)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Notification and deep link handling run before the full player is opened, so their
        // layout changes come first.
        handleNotification(intent)
        handleDeepLink(intent)

        if (intent != null && intent.hasExtra("OPEN_FULL_PLAYER")) {
            findViewById<LinearLayout>(R.id.player_container_full).visibility = VISIBLE
            disableScreenshot()
        }
    }

    override fun onResume() {
        super.onResume()
        registerBroadcasts()
    }

    private fun registerBroadcasts() {
        // The service keeps a static reference to this activity as its listener. It is reassigned
        // on each resume.
        PlayerMedia3Service.playerListener = this
        PlayerMedia3Service.playerLocked = false

        // Receivers may not be registered at this point
        try {
            // Old instances are unregistered before the fields are replaced, so a new receiver is
            // not added next to one still registered.
            unregisterReceiver(moduleBroadcastReceiver)
            unregisterReceiver(moduleNotificationBroadcastReceiver)
            unregisterReceiver(playlistBroadcastReceiver)
            unregisterReceiver(updateNotesBroadcastReceiver)
            unregisterReceiver(progressChangedBroadcastReceiver)
            application.unregisterReceiver(logoutBroadcastReceiver)
        } catch (e: Exception) {
            print(e)
        }

        progressChangedBroadcastReceiver = ProgressChangedReceiver(this)
        moduleBroadcastReceiver = ModuleReceiver(this)
        moduleNotificationBroadcastReceiver = ModuleNotificationReceiver(this)
        playlistBroadcastReceiver = PlaylistReceiver(this)
        updateNotesBroadcastReceiver = UpdateNotesReceiver(this)
        logoutBroadcastReceiver = LogoutReceiver(this)

        RegisterBroadcastUtils.registerReceiver(this, moduleBroadcastReceiver, IntentFilter("action.play.module"))
        RegisterBroadcastUtils.registerReceiver(this, moduleNotificationBroadcastReceiver, IntentFilter("action.play.module.notification"))
        RegisterBroadcastUtils.registerReceiver(this, playlistBroadcastReceiver, IntentFilter("action.play.playlist"))
        RegisterBroadcastUtils.registerReceiver(this, logoutBroadcastReceiver, IntentFilter("action.logout.user"))
        RegisterBroadcastUtils.registerReceiver(this, updateNotesBroadcastReceiver, IntentFilter("action.update.notes"))
        RegisterBroadcastUtils.registerReceiver(this, progressChangedBroadcastReceiver, IntentFilter("action.progress.changed"))

        updatePlayerUI()
    }

    /**
     * The notes and logout receivers stay registered while paused. The next resume unregisters
     * them before registering new ones.
     */
    override fun onPause() {
        super.onPause()
        unregisterReceiver(moduleBroadcastReceiver)
        unregisterReceiver(moduleNotificationBroadcastReceiver)
        unregisterReceiver(playlistBroadcastReceiver)
        unregisterReceiver(progressChangedBroadcastReceiver)
    }

    override fun onDestroy() {
        // The controller is released and the service stopped before super, so playback does not
        // outlive this activity.
        controllerFuture?.let { MediaController.releaseFuture(it) }
        PlayerMedia3Service.serviceInstance?.stopSelf()
        super.onDestroy()
    }

    /**
     * Exactly one repeat icon is visible for the three known modes. Any other value leaves the
     * icons unchanged.
     */
    private fun updateRepeatMode(repeatMode: Int) {
        when (repeatMode) {
            Player.REPEAT_MODE_OFF -> {
                findViewById<ImageView>(R.id.player_full_repeat_none).visibility = VISIBLE
                findViewById<ImageView>(R.id.player_full_repeat_loop).visibility = GONE
                findViewById<ImageView>(R.id.player_full_repeat_loop_1).visibility = GONE
            }
            Player.REPEAT_MODE_ONE -> {
                findViewById<ImageView>(R.id.player_full_repeat_none).visibility = GONE
                findViewById<ImageView>(R.id.player_full_repeat_loop).visibility = GONE
                findViewById<ImageView>(R.id.player_full_repeat_loop_1).visibility = VISIBLE
            }
            Player.REPEAT_MODE_ALL -> {
                findViewById<ImageView>(R.id.player_full_repeat_none).visibility = GONE
                findViewById<ImageView>(R.id.player_full_repeat_loop).visibility = VISIBLE
                findViewById<ImageView>(R.id.player_full_repeat_loop_1).visibility = GONE
            }
        }
    }
}
