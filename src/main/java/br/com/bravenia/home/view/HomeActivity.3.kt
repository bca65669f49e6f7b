package br.com.bravenia.home.view

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.customview.widget.Openable
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.bravenia.core.utils.BraveniaApp
import br.com.bravenia.core.view.loadingObserver
import br.com.bravenia.home.R
import br.com.bravenia.home.service.PlayerMedia3Listener
import br.com.bravenia.home.service.PlayerMedia3Service
import br.com.bravenia.io.data.database.model.Audio
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors

class HomeActivity : FragmentActivity(), PlayerMedia3Listener {
    private var controllerFuture: ListenableFuture<MediaController>? = null

    private val openCountKey = "APP_OPEN_COUNT"
    private val commemoratewhatsappupdateKey = "COMMEMORATEWHATSAPPUPDATE"

    private var audioToPlaylist: Audio? = null
    private lateinit var startForResult: ActivityResultLauncher<Intent>
    private val adapter = PlayerAdapter()

    private var subtitleOpened = false
    private var subtitleFontSize = 0f
    private var subtitleBrightnessColor = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_activity)

        val context: Context = this

        val sessionToken = SessionToken(
            context,
            ComponentName(
                context,
                PlayerMedia3Service::class.java
            )
        )
        controllerFuture =
            MediaController.Builder(context, sessionToken).buildAsync()

        // The direct executor runs this on whatever thread completes the future, so get() returns
        // at once without blocking. Until it fires, the shared mediaController keeps its previous
        // value, and the play and pause buttons' safe calls do nothing.
        controllerFuture?.addListener({
            PlayerMedia3Service.mediaController = controllerFuture?.get()
        }, MoreExecutors.directExecutor())

        // Registers this activity through a static field so the service's callbacks reach the
        // current instance.
        PlayerMedia3Service.playerListener = this

        homeViewModel.getAdvertisements { }

        homeViewModel.getUserBlock { }

        homeViewModel.getBilling { }

        // Only landscape and portrait are handled. Any other orientation value leaves both menus
        // as the layout set them, with no nav controller attached.
        when (resources.configuration.orientation) {

            Configuration.ORIENTATION_LANDSCAPE -> {
                findViewById<DrawerLayout>(R.id.container_menu_side).visibility =
                    View.VISIBLE
                findViewById<LinearLayout>(R.id.container_menu).visibility =
                    View.GONE
                val navHostFragment =
                    supportFragmentManager.findFragmentById(R.id.fragment_menu_content) as NavHostFragment

                val navController = navHostFragment.navController
                findViewById<NavigationView>(R.id.home_bottom_navigation_side).setupWithNavController(
                    navController
                )
                // This listener replaces the one setupWithNavController installed, so it must
                // perform the navigation itself. It also keeps the bottom navigation's selected
                // item in step with the side menu.
                findViewById<NavigationView>(R.id.home_bottom_navigation_side)
                    .setNavigationItemSelectedListener { item ->
                        findViewById<BottomNavigationView>(R.id.home_bottom_navigation).selectedItemId =
                            item.itemId
                        val wasHandled = NavigationUI.onNavDestinationSelected(
                            item, navHostFragment.navController
                        )
                        // The container closes only when navigation succeeded. A parent that
                        // implements Openable is closed; otherwise the bottom sheet holding the
                        // menu is hidden.
                        if (wasHandled) {
                            val parent = findViewById<NavigationView>(R.id.home_bottom_navigation_side).parent
                            if (parent is Openable) {
                                parent.close()
                            } else {
                                findViewById<NavigationView>(R.id.home_bottom_navigation_side)
                                    .findBottomSheetBehavior()?.state =
                                    BottomSheetBehavior.STATE_HIDDEN
                            }
                        }
                        // Returning false leaves the tapped item unchecked.
                        return@setNavigationItemSelectedListener wasHandled
                    }
            }

            Configuration.ORIENTATION_PORTRAIT -> {
                findViewById<DrawerLayout>(R.id.container_menu_side).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.container_menu).visibility =
                    View.VISIBLE
                val navHostFragment =
                    supportFragmentManager.findFragmentById(R.id.fragment_menu_content) as NavHostFragment
                val navController = navHostFragment.navController
                findViewById<BottomNavigationView>(R.id.home_bottom_navigation).setupWithNavController(
                    navController
                )
            }
        }

        startForResult =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // On RESULT_OK the intent must carry "PLAYLISTS_IDS" as a serializable list of
                    // Long. audioToPlaylist must also be set before launching. Both are forced
                    // non-null here and throw otherwise.
                    val playlistsIds = result.data?.getSerializableExtra("PLAYLISTS_IDS") as ArrayList<Long>

                    homeViewModel.addAudio(audioToPlaylist!!, playlistsIds) {
                    }
                }
            }

        adapter.setFragmentManager(supportFragmentManager)

        findViewById<RecyclerView>(R.id.recycler_list_player).layoutManager =
            LinearLayoutManager(
                context, RecyclerView.VERTICAL, false
            )

        findViewById<RecyclerView>(R.id.recycler_list_player).adapter = adapter

        findViewById<TextView>(R.id.full_player_title_subtitle_plus).setOnClickListener {
            // The size starts at 0 and moves by 1 sp per press. No bound is applied here, in this
            // handler or the minus one.
            subtitleFontSize += 1
            findViewById<TextView>(R.id.text_subtitle).setTextSize(
                TypedValue.COMPLEX_UNIT_SP, subtitleFontSize
            )
        }

        findViewById<ImageView>(R.id.full_player_title_subtitle_color).setOnClickListener {
            findViewById<LinearLayout>(R.id.brightness_progress_container).visibility =
                View.VISIBLE
            findViewById<SeekBar>(R.id.brightness_progress).progress =
                subtitleBrightnessColor
            // The panel's range is 0..50. Progress is set first; it fits under the SeekBar's
            // default max of 100, so it isn't clamped.
            findViewById<SeekBar>(R.id.brightness_progress).max = 50
        }

        findViewById<LinearLayout>(R.id.handle_player_full_controls_container).setOnClickListener {
            // Only VISIBLE and GONE are handled. If the container were ever INVISIBLE, the click
            // would change nothing.
            when (findViewById<LinearLayout>(R.id.player_full_controls_container).visibility) {
                View.VISIBLE -> {
                    findViewById<ImageView>(R.id.close_player_full_controls_container).visibility =
                        View.GONE
                    findViewById<ImageView>(R.id.open_player_full_controls_container).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(R.id.player_full_controls_container).visibility =
                        View.GONE
                }

                View.GONE -> {
                    findViewById<ImageView>(R.id.close_player_full_controls_container).visibility =
                        View.VISIBLE
                    findViewById<ImageView>(R.id.open_player_full_controls_container).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.player_full_controls_container).visibility =
                        View.VISIBLE
                }
            }
        }

        findViewById<LinearLayout>(R.id.handle_subtitle_controls).setOnClickListener {
            // Same toggle as the full controls. The open and close icons always show the opposite
            // state to the panel.
            when (findViewById<LinearLayout>(R.id.subtitle_controls).visibility) {
                View.VISIBLE -> {
                    findViewById<ImageView>(R.id.close_subtitle_controls).visibility =
                        View.GONE
                    findViewById<ImageView>(R.id.open_subtitle_controls).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(R.id.subtitle_controls).visibility = View.GONE
                }

                View.GONE -> {
                    findViewById<ImageView>(R.id.close_subtitle_controls).visibility =
                        View.VISIBLE
                    findViewById<ImageView>(R.id.open_subtitle_controls).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.subtitle_controls).visibility =
                        View.VISIBLE
                }
            }
        }

        findViewById<SeekBar>(R.id.brightness_progress)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar, progress: Int, fromUser: Boolean
                ) {
                    // Kept so the slider is restored to the same position the next time the panel
                    // opens.
                    subtitleBrightnessColor = progress
                    // Maps the 0..50 slider to shades for the icon and both subtitle texts. 0
                    // gives white, 1..10 white30, 11..20 white50, 21..30 white70, 31..40 white90,
                    // and 41..50 white again. For example, progress 25 gives white70.
                    when (progress) {
                        0 -> {
                            findViewById<ImageView>(R.id.full_player_title_subtitle_color).setColorFilter(
                                getColor(R.color.white),
                            )
                            findViewById<TextView>(R.id.text_artist_subtitle).setTextColor(
                                resources.getColor(
                                    R.color.white,
                                    applicationContext.theme
                                )
                            )
                            findViewById<TextView>(R.id.text_subtitle).setTextColor(
                                resources.getColor(
                                    R.color.white,
                                    applicationContext.theme
                                )
                            )
                        }

                        in 1..10 -> {
                            findViewById<ImageView>(R.id.full_player_title_subtitle_color).setColorFilter(
                                getColor(R.color.white30)
                            )
                            findViewById<TextView>(R.id.text_artist_subtitle).setTextColor(
                                resources.getColor(
                                    R.color.white30,
                                    applicationContext.theme
                                )
                            )
                            findViewById<TextView>(R.id.text_subtitle).setTextColor(
                                resources.getColor(
                                    R.color.white30,
                                    applicationContext.theme
                                )
                            )
                        }

                        in 11..20 -> {
                            findViewById<ImageView>(R.id.full_player_title_subtitle_color).setColorFilter(
                                getColor(R.color.white50)
                            )
                            findViewById<TextView>(R.id.text_artist_subtitle).setTextColor(
                                resources.getColor(
                                    R.color.white50,
                                    applicationContext.theme
                                )
                            )
                            findViewById<TextView>(R.id.text_subtitle).setTextColor(
                                resources.getColor(
                                    R.color.white50,
                                    applicationContext.theme
                                )
                            )
                        }

                        in 21..30 -> {
                            findViewById<ImageView>(R.id.full_player_title_subtitle_color).setColorFilter(
                                getColor(R.color.white70)
                            )
                            findViewById<TextView>(R.id.text_artist_subtitle).setTextColor(
                                resources.getColor(
                                    R.color.white70,
                                    applicationContext.theme
                                )
                            )
                            findViewById<TextView>(R.id.text_subtitle).setTextColor(
                                resources.getColor(
                                    R.color.white70,
                                    applicationContext.theme
                                )
                            )
                        }

                        in 31..40 -> {
                            findViewById<ImageView>(R.id.full_player_title_subtitle_color).setColorFilter(
                                getColor(R.color.white90)
                            )
                            findViewById<TextView>(R.id.text_artist_subtitle).setTextColor(
                                resources.getColor(
                                    R.color.white90,
                                    applicationContext.theme
                                )
                            )
                            findViewById<TextView>(R.id.text_subtitle).setTextColor(
                                resources.getColor(
                                    R.color.white90,
                                    applicationContext.theme
                                )
                            )
                        }

                        else -> {
                            findViewById<ImageView>(R.id.full_player_title_subtitle_color).setColorFilter(
                                getColor(R.color.white)
                            )
                            findViewById<TextView>(R.id.text_artist_subtitle).setTextColor(
                                resources.getColor(
                                    R.color.white,
                                    applicationContext.theme
                                )
                            )
                            findViewById<TextView>(R.id.text_subtitle).setTextColor(
                                resources.getColor(
                                    R.color.white,
                                    applicationContext.theme
                                )
                            )
                        }
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })

        findViewById<ImageView>(R.id.brightness_progress_close).setOnClickListener {
            findViewById<LinearLayout>(R.id.brightness_progress_container).visibility =
                View.GONE
        }

        findViewById<TextView>(R.id.full_player_title_subtitle_minus).setOnClickListener {
            subtitleFontSize -= 1
            findViewById<TextView>(R.id.text_subtitle).setTextSize(
                TypedValue.COMPLEX_UNIT_SP, subtitleFontSize
            )
        }

        // Toggles subtitles, while the sub buttons below always close them. Each change is
        // followed by updateSubtitleOpenUi to keep the views in step.
        findViewById<TextView>(R.id.full_player_ic_subtitle).setOnClickListener {
            subtitleOpened = !subtitleOpened
            updateSubtitleOpenUi()
        }

        findViewById<TextView>(R.id.full_player_ic_sub).setOnClickListener {
            subtitleOpened = false
            updateSubtitleOpenUi()
        }

        findViewById<RelativeLayout>(R.id.full_player_ic_subtitle_container).setOnClickListener {
            subtitleOpened = !subtitleOpened
            updateSubtitleOpenUi()
        }

        findViewById<RelativeLayout>(R.id.full_player_ic_sub_container).setOnClickListener {
            subtitleOpened = false
            updateSubtitleOpenUi()
        }

        // Opening subtitles from the mini player also opens the full player and calls
        // disableScreenshot before switching subtitles on.
        findViewById<RelativeLayout>(R.id.player_ic_sub_container).setOnClickListener {
            findViewById<LinearLayout>(R.id.player_container_full).visibility = View.VISIBLE
            disableScreenshot()
            subtitleOpened = true
            updateSubtitleOpenUi()
        }

        findViewById<RelativeLayout>(R.id.player_ic_sub_container_side).setOnClickListener {
            findViewById<LinearLayout>(R.id.player_container_full).visibility = View.VISIBLE
            disableScreenshot()
            subtitleOpened = true
            updateSubtitleOpenUi()
        }

        findViewById<TextView>(R.id.player_ic_sub).setOnClickListener {
            findViewById<LinearLayout>(R.id.player_container_full).visibility = View.VISIBLE
            disableScreenshot()
            subtitleOpened = true
            updateSubtitleOpenUi()
        }

        findViewById<TextView>(R.id.player_ic_sub_side).setOnClickListener {
            findViewById<LinearLayout>(R.id.player_container_full).visibility = View.VISIBLE
            disableScreenshot()
            subtitleOpened = true
            updateSubtitleOpenUi()
        }

        findViewById<ImageView>(R.id.btn_player_pause).setOnClickListener {
            PlayerMedia3Service.mediaController?.pause()
        }

        findViewById<ImageView>(R.id.btn_player_pause_side).setOnClickListener {
            PlayerMedia3Service.mediaController?.pause()
        }

        findViewById<ImageView>(R.id.btn_full_player_pause).setOnClickListener {
            PlayerMedia3Service.mediaController?.pause()
        }

        findViewById<ImageView>(R.id.btn_full_player_subtitle_pause).setOnClickListener {
            PlayerMedia3Service.mediaController?.pause()
        }

        findViewById<ImageView>(R.id.btn_player_play).setOnClickListener {
            PlayerMedia3Service.mediaController?.play()
        }

        findViewById<ImageView>(R.id.btn_player_play_side).setOnClickListener {
            PlayerMedia3Service.mediaController?.play()
        }

        findViewById<ImageView>(R.id.btn_full_player_play).setOnClickListener {
            PlayerMedia3Service.mediaController?.play()
        }

        findViewById<ImageView>(R.id.btn_full_player_subtitle_play).setOnClickListener {
            PlayerMedia3Service.mediaController?.play()
        }

        findViewById<LinearLayout>(R.id.player_container).setOnClickListener {
            // With no audios, or a position outside the list, the tap does nothing and the full
            // player stays closed. An unset position is treated as the first item.
            val audios = homeViewModel.audios.value?.takeIf { it.isNotEmpty() }
                ?: return@setOnClickListener
            val position = homeViewModel.position.value ?: 0

            val currentId = audios.getOrNull(position)?.id
                ?: return@setOnClickListener

            // get() blocks the main thread until the controller has connected. Any failure is
            // swallowed so the full player still opens. The audio id is passed to seekTo as the
            // media item index, so this relies on ids matching positions in the controller's
            // queue.
            try {
                controllerFuture?.get()?.apply {
                    seekTo(currentId.toInt(), 0)
                }
            } catch (_: Exception) {
            }

            findViewById<LinearLayout>(R.id.child_player_container).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.player_container_full).visibility = View.VISIBLE
            disableScreenshot()
            updateOrientation()
        }

        findViewById<LinearLayout>(R.id.player_container_side).setOnClickListener {
            val audios = homeViewModel.audios.value?.takeIf { it.isNotEmpty() }
                ?: return@setOnClickListener
            val position = homeViewModel.position.value ?: 0

            val currentId = audios.getOrNull(position)?.id
                ?: return@setOnClickListener

            try {
                controllerFuture?.get()?.apply {
                    seekTo(currentId.toInt(), 0)
                }
            } catch (_: Exception) {
            }

            findViewById<LinearLayout>(R.id.child_player_container).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.player_container_full).visibility = View.VISIBLE
            disableScreenshot()
            updateOrientation()
        }

        findViewById<ImageView>(R.id.btn_full_player_close).setOnClickListener {
            findViewById<LinearLayout>(R.id.child_player_container).visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.player_container_full).visibility = View.GONE
            // Clearing FLAG_SECURE lets screenshots be taken again once the full player is closed.
            // Subtitle, speed and colour views are reset to their closed look.
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            subtitleOpened = false

            findViewById<TextView>(R.id.full_player_ic_subtitle).setTextColor(
                getColor(
                    R.color.white
                )
            )
            findViewById<TextView>(R.id.full_player_ic_sub).setTextColor(
                resources.getColor(
                    R.color.white, applicationContext.theme
                )
            )
            findViewById<RelativeLayout>(R.id.full_player_speed_container).setBackgroundResource(
                R.drawable.drawable_button_gray_rounded
            )
            findViewById<RelativeLayout>(R.id.full_player_subtitle_speed_container).setBackgroundResource(
                R.drawable.drawable_button_gray_rounded
            )
            findViewById<TextView>(R.id.full_player_speed).setTextColor(
                resources.getColor(
                    R.color.gray9c, applicationContext.theme
                )
            )
            findViewById<TextView>(R.id.full_player_subtitle_speed).setTextColor(
                resources.getColor(
                    R.color.gray9c, applicationContext.theme
                )
            )
        }

        findViewById<ImageView>(R.id.btn_full_player_previous).setOnClickListener {
            try {
                // Errors from a missing or failed controller are ignored, so the button simply
                // does nothing.
                controllerFuture?.get()?.seekToPrevious()
            } catch (_: Exception) {
            }
        }

        findViewById<ImageView>(R.id.btn_full_player_subtitle_previous).setOnClickListener {
            try {
                controllerFuture?.get()?.seekToPrevious()
            } catch (_: Exception) {
            }
        }

        findViewById<ImageView>(R.id.btn_full_player_next).setOnClickListener {
            try {
                controllerFuture?.get()?.seekToNext()
            } catch (_: Exception) {
            }
        }

        findViewById<ImageView>(R.id.btn_full_player_subtitle_next).setOnClickListener {
            try {
                controllerFuture?.get()?.seekToNext()
            } catch (_: Exception) {
            }
        }

        // Swallows clicks so they don't reach the views behind the full player
        findViewById<LinearLayout>(R.id.player_container_full).setOnClickListener {
        }

        findViewById<ImageView>(R.id.btn_full_player_previous_15).setOnClickListener {
            try {
                controllerFuture?.get()?.apply {
                    // The step is the controller's configured seek-back increment; no amount is
                    // set here.
                    seekBack()
                }
            } catch (_: Exception) {
            }
        }

        findViewById<ImageView>(R.id.btn_full_player_previous_15_side).setOnClickListener {
            try {
                controllerFuture?.get()?.apply {
                    seekBack()
                }
            } catch (_: Exception) {
            }
        }

        findViewById<ImageView>(R.id.btn_full_player_next_15).setOnClickListener {
            try {
                controllerFuture?.get()?.apply {
                    // The step is the controller's configured seek-forward increment.
                    seekForward()
                }
            } catch (_: Exception) {
            }
        }

        findViewById<ImageView>(R.id.btn_full_player_next_15_side).setOnClickListener {
            try {
                controllerFuture?.get()?.apply {
                    seekForward()
                }
            } catch (_: Exception) {
            }
        }

        findViewById<RelativeLayout>(R.id.player_speed_container)
            .setOnClickListener { playbackMenu() }

        findViewById<RelativeLayout>(R.id.player_speed_container_side)
            .setOnClickListener { playbackMenu() }

        findViewById<ImageView>(R.id.full_player_full_share_audio).setOnClickListener {
        }

        findViewById<RelativeLayout>(R.id.full_player_speed_container)
            .setOnClickListener { playbackMenu() }
        findViewById<RelativeLayout>(R.id.full_player_subtitle_speed_container)
            .setOnClickListener { playbackMenu() }

        // Tapping none or loop shows loop_1, and tapping loop_1 shows loop. Only the icons change
        // in these handlers.
        findViewById<ImageView>(R.id.player_full_repeat_none).setOnClickListener {
            findViewById<ImageView>(R.id.player_full_repeat_none).visibility = View.GONE
            findViewById<ImageView>(R.id.player_full_repeat_loop).visibility = View.GONE
            findViewById<ImageView>(R.id.player_full_repeat_loop_1).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.player_full_repeat_loop_1).setColorFilter(
                getColor(
                    R.color.green
                )
            )
        }

        findViewById<ImageView>(R.id.player_full_repeat_loop).setOnClickListener {
            findViewById<ImageView>(R.id.player_full_repeat_none).visibility = View.GONE
            findViewById<ImageView>(R.id.player_full_repeat_loop).visibility = View.GONE
            findViewById<ImageView>(R.id.player_full_repeat_loop_1).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.player_full_repeat_loop_1).setColorFilter(
                getColor(
                    R.color.green
                )
            )
        }

        // From loop_1 the cycle goes back to loop, never to none.
        findViewById<ImageView>(R.id.player_full_repeat_loop_1).setOnClickListener {
            findViewById<ImageView>(R.id.player_full_repeat_none).visibility = View.GONE
            findViewById<ImageView>(R.id.player_full_repeat_loop).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.player_full_repeat_loop_1).visibility = View.GONE
            findViewById<ImageView>(R.id.player_full_repeat_loop).setColorFilter(
                getColor(
                    R.color.green
                )
            )
        }

        // Shows the notes one after another. The first appears at once, then one more every 12000
        // ms while currentNote is below the last index. With 3 notes and currentNote 0, they
        // appear at 0 s, 12 s and 24 s, each prefixed " | 2x: ". currentNote must be non-null
        // here. Each new emission starts another chain from the current currentNote.
        homeViewModel.notes.observe(this) {
            if (it.isNotEmpty()) {
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        val mSnackbar = Snackbar.make(
                            findViewById(R.id.root),
                            " | ${it.lastIndex}x: ${it[homeViewModel.currentNote.value!!]}",
                            if (it.size == 1) Snackbar.LENGTH_LONG else 12000
                        )

                        // Raised on the Z axis so it draws above views with lower elevation.
                        mSnackbar.view.translationZ = 100f
                        mSnackbar.show()

                        if (homeViewModel.currentNote.value!! < it.lastIndex) {
                            homeViewModel.currentNote.value = homeViewModel.currentNote.value!! + 1
                            handler.postDelayed(this, 12000)
                        }
                    }
                }, 0)
            }
        }

        homeViewModel.loading.observe(this, loadingObserver(R.id.layout_home_progress_bar_app))

        // All colours come from the first menuConfig entry and go through Color.parseColor. Each
        // must be a valid colour string such as "#RRGGBB", or parseColor throws.
        homeViewModel.playerConfig.observe(this) { config ->
            findViewById<LinearLayout>(R.id.home_bottom_navigation_container).background =
                ColorDrawable(Color.parseColor(config.menuConfig?.firstOrNull()?.background))

            findViewById<NavigationView>(R.id.home_bottom_navigation_side).background =
                ColorDrawable(Color.parseColor(config.menuConfig?.firstOrNull()?.background))

            findViewById<BottomNavigationView>(R.id.home_bottom_navigation).background =
                ColorDrawable(Color.parseColor(config.menuConfig?.firstOrNull()?.background))

            // The unchecked state comes first and checked second. The list uses the first matching
            // state, and -state_checked matches items that are not checked.
            findViewById<BottomNavigationView>(R.id.home_bottom_navigation).itemIconTintList =
                ColorStateList(
                    arrayOf(
                        intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked)
                    ), intArrayOf(
                        Color.parseColor(
                            config.menuConfig?.firstOrNull()
                                ?.icon
                        ), Color.parseColor(config.menuConfig?.firstOrNull()?.selected)
                    )
                )

            // Labels are shown only when a text colour is configured. Otherwise the bottom
            // navigation shows icons alone.
            if (!config.menuConfig?.firstOrNull()?.text.isNullOrEmpty()) {
                findViewById<BottomNavigationView>(R.id.home_bottom_navigation).labelVisibilityMode =
                    LabelVisibilityMode.LABEL_VISIBILITY_LABELED

                findViewById<BottomNavigationView>(R.id.home_bottom_navigation).itemTextColor =
                    ColorStateList(
                        arrayOf(
                            intArrayOf(-android.R.attr.state_checked),
                            intArrayOf(android.R.attr.state_checked)
                        ),
                        intArrayOf(
                            Color.parseColor(config.menuConfig?.firstOrNull()?.text),
                            Color.parseColor(config.menuConfig?.firstOrNull()?.select_text)
                        )
                    )
            } else {
                findViewById<BottomNavigationView>(R.id.home_bottom_navigation).labelVisibilityMode =
                    LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED
            }
        }

        homeViewModel.getPlayerConfig_2()

        // "SHARED_DATA" holds the open count, version, update flag and player speed.
        val sharedPreferences = this.applicationContext?.getSharedPreferences(
            "SHARED_DATA", MODE_PRIVATE
        )!!
        val openCount = sharedPreferences.getInt(openCountKey, 0)

        // The rate dialog appears when the stored count is exactly 3. Bumping it to 4 keeps this
        // branch from repeating on the next launch.
        if (openCount == 3) {
            try {
                val sharedPreferences = this.applicationContext?.getSharedPreferences(
                    "SHARED_DATA", MODE_PRIVATE
                )!!

                // Reads the count again instead of reusing openCount, then adds 1. apply() writes
                // asynchronously.
                val updateSharedPreferences = sharedPreferences.edit()
                updateSharedPreferences.putInt(
                    openCountKey, sharedPreferences.getInt(
                        openCountKey, 0
                    ) + 1
                )
                updateSharedPreferences.apply()
            } catch (_: Exception) {
            }
            RateDialog().show(supportFragmentManager, "RATE_DIALOG")
        }

        // The notification is checked before the deep link, but both run. When a notification was
        // handled, the user update and version save are skipped.
        val handleNotification = handleNotification(this.intent)

        handleDeepLink(this.intent)

        if (!handleNotification) {
            homeViewModel.updateUser {
                try {
                    // Stored as "v. " plus the versionName, for example "v. 3.1". It is written
                    // only when it differs from the saved value.
                    val versionName = "v. ${packageManager.getPackageInfo(packageName, 0).versionName}"

                    if (sharedPreferences.getString("version", "") != versionName) {
                        val updateSharedPreferences = sharedPreferences.edit()
                        updateSharedPreferences.putString(
                            "version",
                            versionName
                        )

                        updateSharedPreferences.apply()
                    }
                } catch (_: Exception) {
                }
            }
        }

        homeViewModel.getColors_2()

        // Runs only above API level S (31). The check fires 2000 ms later, using the openCount
        // read at start.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
            try {
                Handler().postDelayed({
                    // Matches counts that are multiples of 75, such as 0, 75 or 150, and also the
                    // count 10.
                    if (openCount % 75 == 0 || openCount == 10) {
                        try {
                            val sharedPreferences = applicationContext.getSharedPreferences(
                                "SHARED_DATA", MODE_PRIVATE
                            )

                            val resources = applicationContext.resources

                            // Only the first two letters of the primary locale's language are
                            // compared. Users whose language is "pt" never see this dialog, and
                            // neither does anyone once the flag is set.
                            if (resources.configuration.locales[0].language.take(2) != "pt" && !sharedPreferences.getBoolean(
                                    commemoratewhatsappupdateKey, false
                                )
                            ) {
                                val message =
                                    "Bravenia 3.0+ has the following updates:\n1 (a1). Optimization\nb1. Improved performance\nc1. Bug fixes\n\nEnjoy listening to music :D!\n"
                                val builder =
                                    AlertDialog.Builder(this@HomeActivity, R.style.AlertDialog)
                                builder.setTitle("Attention, it is important for you to download the new version of the app.")
                                builder.setMessage(message)
                                builder.setPositiveButton("Download") { _: DialogInterface?, _: Int ->
                                    val url =
                                        "https://play.google.com/store/apps/details?id=br.com.bravenia&hl=en_CA&gl=US"
                                    val i = Intent(Intent.ACTION_VIEW)
                                    i.data = Uri.parse(url)
                                    startActivity(i)
                                }
                                // The clip label is the text after the last "/" of the link.
                                builder.setNegativeButton("Copy link") { dialog: DialogInterface?, _: Int ->
                                    (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(
                                        ClipData.newPlainText(
                                            "https://play.google.com/store/apps/details?id=br.com.bravenia&hl=en_CA&gl=US".split(
                                                "/"
                                            ).last(), "https://play.google.com/store/apps/details?id=br.com.bravenia&hl=en_CA&gl=US"
                                        )
                                    )

                                    Toast.makeText(
                                        this@HomeActivity, "Link copied!", Toast.LENGTH_SHORT
                                    ).show()

                                    dialog?.dismiss()
                                }
                                // Showing a dialog on a finishing activity can fail with a window
                                // token error, so it is skipped then.
                                if (!isFinishing) {
                                    builder.show()
                                }

                                // The flag is written even when the activity was finishing and
                                // nothing was shown, so the dialog appears at most once per
                                // install.
                                val updateSharedPreferences = sharedPreferences.edit()
                                updateSharedPreferences.putBoolean(
                                    commemoratewhatsappupdateKey, true
                                )
                                updateSharedPreferences.apply()
                            }
                        } catch (_: Exception) {
                        }
                    }
                }, 2000)
            } catch (_: Exception) {
            }
        }

        // Once the user is loaded, the saved playback speed is restored, defaulting to 1.0 when
        // none is stored.
        homeViewModel.getUser {
            homeViewModel.playerSpeed(
                sharedPreferences.getFloat(
                    "player_speed", 1F
                ).toDouble()
            )
        }

        registerBroadcasts()

        (application as BraveniaApp).querySubs()
    }

}
