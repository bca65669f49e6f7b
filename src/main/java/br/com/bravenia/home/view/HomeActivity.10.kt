package br.com.bravenia.home.view

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Color
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import br.com.bravenia.core.view.AudioView
import br.com.bravenia.core.view.RoundedCacheableImageView
import br.com.bravenia.core.view.showCustomConfirmMessage
import br.com.bravenia.core.view.showSpeedPlanDialog
import br.com.bravenia.home.R
import br.com.bravenia.home.service.AudioPlayerMedia3
import br.com.bravenia.home.service.PlayerMedia3Listener
import br.com.bravenia.home.service.PlayerMedia3Service
import br.com.bravenia.home.view.viewmodel.HomeViewModel
import br.com.bravenia.io.data.database.model.Audio
import br.com.bravenia.io.data.database.model.query.AudioWithDependencies
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies
import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.Calendar
import java.util.Date

class HomeActivity : FragmentActivity(), PlayerMedia3Listener {

    var readMoreOpened = false

    override fun onBackPressed() {

        // Back first closes the subtitle view, then the full player, and only after both are
        // closed does it act on navigation.
        if (subtitleOpened) {
            subtitleOpened = !subtitleOpened
            updateSubtitleOpenUi()
        }
        else if (findViewById<LinearLayout>(R.id.player_container_full).visibility == LinearLayout.VISIBLE) {
            findViewById<LinearLayout>(R.id.player_container_full).visibility = LinearLayout.GONE
            enableScreenshot()
            findViewById<LinearLayout>(R.id.brightness_progress_container).visibility = LinearLayout.GONE
        }
        else {
            val navController = supportFragmentManager.findFragmentById(R.id.fragment_menu_content) as NavHostFragment
            val manager = navController.getChildFragmentManager()
            val fragments = manager.fragments
            // Back is handled only when the nav host holds exactly one fragment that in turn holds
            // exactly one child; any other count leaves the press unhandled.
            if (fragments.size == 1) {
                val childFragments = fragments[0].childFragmentManager.fragments
                if (childFragments.size == 1) {
                    val fragment = childFragments[0]
                    // Pops only while more than two back-stack entries remain; otherwise back
                    // falls through to the return-home or close-app handling below.
                    if (fragment.findNavController().backStack.size > 2) {
                        fragment.findNavController().popBackStack()
                    } else {
                        // Portrait decides by the selected bottom-navigation item and selects it
                        // before navigating; landscape decides by the current nav destination and
                        // navigates first.
                        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                            if (findViewById<BottomNavigationView>(R.id.home_bottom_navigation).selectedItemId != R.id.homeFragment) {
                                findViewById<BottomNavigationView>(R.id.home_bottom_navigation).setSelectedItemId(
                                    R.id.homeFragment,
                                )
                                val navController =
                                    supportFragmentManager.findFragmentById(R.id.fragment_menu_content) as NavHostFragment
                                navController.navController.navigate(R.id.homeFragment)
                            } else {

                                showCustomConfirmMessage(
                                    context = this,
                                    "Realmente deseja fechar o app? Se não, volte a tela clicando no botão voltar ( < ) no canto superior esquerdo.",
                                    "fechar o app",
                                    "continuar",
                                    {

                                        // The activity finishes only when the user confirms in the
                                        // dialog; dismissing it keeps the app open.
                                        super.onBackPressed()
                                    },
                                    {
                                    },
                                )

                            }
                        }
                        else if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            val navController = supportFragmentManager.findFragmentById(R.id.fragment_menu_content) as NavHostFragment
                            if (navController.navController.currentDestination?.id != R.id.homeFragment) {
                                navController.navController.navigate(R.id.homeFragment)

                                findViewById<BottomNavigationView>(R.id.home_bottom_navigation).setSelectedItemId(R.id.homeFragment,)
                            }
                            else {
                                showCustomConfirmMessage(
                                    context = this,
                                    "Realmente deseja fechar o app? Se não, volte a tela clicando no botão voltar ( < ) no canto superior esquerdo.",
                                    "fechar o app",
                                    "continuar",
                                    {
                                        super.onBackPressed()
                                    },
                                    {
                                    },
                                )
                            }
                        }
                    }
                }
            }

        }

    }

    private var subtitleOpened = false

    class PlayerAdapter(
        private val onMarkAudioNotPlayed: (audio: AudioPlayerMedia3) -> Unit,
        private val onMarkAudioPlayed: (audio: AudioPlayerMedia3, playerIsPlaying: Boolean) -> Unit,
        private val onAddToPlaylist: (audio: Audio) -> Unit,
        private val onAudioClicked: (audio: Audio) -> Unit,
    ) : RecyclerView.Adapter<PlayerAdapter.PlayerViewHolder>() {

        var playlistWithDependencies: PlaylistWithDependencies? = null
            set(value) {
                field = value
                // Each setter rebinds every row, so changing one field refreshes the whole list.
                notifyDataSetChanged()
            }
        var moduleWithDependencies: ModuleWithDependencies? = null
            set(value) {
                field = value
                // Progress is shown only while a module is set; clearing the module hides it.
                showProgress = value != null
                notifyDataSetChanged()
            }
        var fragmentManager: FragmentManager? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }
        var audioPlayingIndex: Int = 0
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        private var showProgress: Boolean = false

        override fun getItemViewType(position: Int): Int {
            // Position 0 is a header only when a playlist or module is set; every other position
            // is an audio row.
            if (position == 0) {
                if (playlistWithDependencies != null) return ViewType.PLAYLIST.ordinal
                if (moduleWithDependencies != null) return ViewType.MODULE.ordinal
            }
            return ViewType.AUDIO.ordinal

        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): PlayerViewHolder = when (viewType) {
            ViewType.PLAYLIST.ordinal -> PlayerViewHolder.PlaylistVH(
                LayoutInflater.from(
                    parent.context,
                ).inflate(
                    R.layout.player_playlist_row_item,
                    parent,
                    false,
                ),
            )

            ViewType.MODULE.ordinal -> PlayerViewHolder.ModuleVH(
                LayoutInflater.from(
                    parent.context,
                ).inflate(
                    R.layout.player_module_row_item,
                    parent,
                    false,
                ),
            )

            ViewType.AUDIO.ordinal -> PlayerViewHolder.AudioVH(
                LayoutInflater.from(
                    parent.context,
                ).inflate(
                    R.layout.player_audio_row_item,
                    parent,
                    false,
                ),
            )

            else -> null
        }!!

        override fun onBindViewHolder(
            holder: PlayerViewHolder,
            position: Int,
        ) {
            when (holder) {
                is PlayerViewHolder.PlaylistVH -> {
                }

                is PlayerViewHolder.ModuleVH -> {
                    // The module color must be a string that Color.parseColor accepts, such as
                    // "#RRGGBB"; anything else throws during bind.
                    holder.itemView.findViewById<RelativeLayout>(R.id.player_module_author_back_color_1).background.setTint(
                        Color.parseColor(moduleWithDependencies?.module?.color),
                    )
                    holder.itemView.findViewById<RelativeLayout>(R.id.player_module_author_back_color_2).background.setTint(
                        Color.parseColor(moduleWithDependencies?.module?.color),
                    )
                    holder.itemView.findViewById<RoundedCacheableImageView>(R.id.player_module_author_image)
                        .setRemoteSrc(moduleWithDependencies?.course?.author?.image)
                    holder.itemView.findViewById<TextView>(R.id.player_module_title)
                        .setText(moduleWithDependencies?.module?.name)
                    holder.itemView.findViewById<TextView>(R.id.player_module_name)
                        .setText(moduleWithDependencies?.module?.title)
                }

                is PlayerViewHolder.AudioVH -> {
                    // A module list takes precedence over a playlist when both are set
                    var audio: AudioWithDependencies? = null
                    // Audio rows sit one after the header row, so adapter position 1 reads
                    // audios[0].
                    if (playlistWithDependencies != null) {
                        audio = playlistWithDependencies?.audios?.get(position - 1)
                    }
                    if (moduleWithDependencies != null) {
                        audio = moduleWithDependencies?.audios?.get(position - 1)
                    }
                    holder.itemView.findViewById<AudioView>(R.id.playlist_audio_view)
                        .setAudio(audio)
                    holder.itemView.findViewById<AudioView>(R.id.playlist_audio_view)
                        .setShowProgress(showProgress)
                    // audioPlayingIndex is an index into the audio list, not an adapter position:
                    // index 0 highlights position 1.
                    holder.itemView.findViewById<AudioView>(R.id.playlist_audio_view)
                        .setAudioSelected(position - 1 == audioPlayingIndex)
                    holder.itemView.findViewById<AudioView>(R.id.playlist_audio_view)
                        .setFragmentManager(fragmentManager)
                    holder.itemView.findViewById<AudioView>(R.id.playlist_audio_view)
                        .setOnMarkAudioNotPlayed {
                            onMarkAudioNotPlayed.invoke(it)
                        }
                    holder.itemView.findViewById<AudioView>(R.id.playlist_audio_view)
                        .setOnMarkAudioPlayed { audio, playerIsPlaying ->
                            onMarkAudioPlayed.invoke(audio, playerIsPlaying)
                        }
                    holder.itemView.findViewById<AudioView>(R.id.playlist_audio_view)
                        .setOnAddToPlaylist(onAddToPlaylist)
                    // Returning false leaves long presses unconsumed.
                    holder.itemView.setOnLongClickListener { false }
                    holder.itemView.setOnClickListener {
                        // Fails if no audio was bound for this row, so a click requires the
                        // playlist or module list to cover this position.
                        onAudioClicked.invoke(audio!!.audio)
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            // Zero rows when neither list is set, so no header is shown alone; otherwise one
            // header plus one row per audio, e.g. 5 audios give 6 rows.
            val size: Int = when {
                playlistWithDependencies != null -> playlistWithDependencies?.audios?.size!!
                moduleWithDependencies != null -> moduleWithDependencies?.audios?.size!!
                else -> return 0
            }
            return 1 + size
        }

        sealed class PlayerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            class PlaylistVH(view: View) : PlayerViewHolder(view)
            class ModuleVH(view: View) : PlayerViewHolder(view)
            class AudioVH(view: View) : PlayerViewHolder(view)
        }

        enum class ViewType {
            MODULE,
            PLAYLIST,
            AUDIO
        }
    }

    class MenuColorsAnnotation(
        val popupMenu: LinearLayout,
        val textView: TextView,
        val scrollView: ScrollView,
        val context: HomeActivity,
        val homeViewModel: HomeViewModel,
        val onCreateNote: (Long, Int, Int, String) -> Unit,
        val readMoreOpened: Boolean,
    ) : ActionMode.Callback {

        var showingError = false

        /**
         * The system menu is emptied and false is returned, so the custom popup replaces the
         * standard selection actions.
         */
        override fun onPrepareActionMode(
            mode: ActionMode?,
            menu: Menu?,
        ): Boolean {
            menu?.clear()
            if (!showingError) {
                // The popup appears only when no error is showing and canAccessApi calls back.
                homeViewModel.canAccessApi {
                    popupMenu.visibility = View.VISIBLE
                }
            }
            return false
        }

        override fun onActionItemClicked(
            p0: ActionMode?,
            p1: MenuItem?,
        ): Boolean {
            popupMenu.visibility = View.GONE
            // Hides the popup and reports the item as unhandled.
            return false
        }

        override fun onDestroyActionMode(p0: ActionMode?) {
            popupMenu.visibility = View.GONE
        }

        override fun onCreateActionMode(
            mode: ActionMode?,
            menu: Menu?,
        ): Boolean {
            // Returning true lets the action mode start so onPrepareActionMode can run.
            return true
        }
    }

    internal fun changeSpeed(speed: Float) {
        // With the feature flag off any speed applies; with it on, premium users always change
        // speed and others are limited by canChangeSpeed.
        if (PlayerMedia3Service.featureAdvertisement) {
            if (PlayerMedia3Service.userPremium) {
                // Does nothing when no service instance or player exists.
                PlayerMedia3Service.serviceInstance?.player?.setPlaybackSpeed(speed)
            } else {
                val playSpeed = canChangeSpeed()
                if (playSpeed) {
                    PlayerMedia3Service.serviceInstance?.player?.setPlaybackSpeed(speed)
                } else {
                    showSpeedPlanDialog(this) {
                        this.startActivity(
                            Intent(this, SubscriptionActivity::class.java).putExtra(
                                "source",
                                "change_speed",
                            ),
                        )
                    }
                }
            }
        } else {
            PlayerMedia3Service.serviceInstance?.player?.setPlaybackSpeed(speed)
        }
    }

    // One free speed change per day; every attempt is counted
    private fun canChangeSpeed(): Boolean {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        // The key is built from today's local midnight, so the count resets each calendar day;
        // keys from earlier days are never removed.
        val key = "SPEED_FREE_COUNT_" + calendar.time
        val sharedPreferences: SharedPreferences =
            applicationContext.getSharedPreferences("SHARED_DATA", Context.MODE_PRIVATE)
        val countSnapshot = sharedPreferences.getInt(key, 0)
        // Decided from the count read before the increment: the first call of a day reads 0 and is
        // allowed, the second reads 1 and is refused.
        val canChange = countSnapshot < 1
        try {
            val sharedPreferences: SharedPreferences = applicationContext.getSharedPreferences("SHARED_DATA", Context.MODE_PRIVATE)
            val editor: SharedPreferences.Editor = sharedPreferences.edit()
            val count: Int = sharedPreferences.getInt(key, 0)
            // Counts every call, including refused ones, so the stored value goes 1, 2, 3 within
            // one day.
            editor.putInt(key, count + 1)
            editor.apply()
        } catch (ignored: java.lang.Exception) {
        }
        return canChange
    }

    internal fun setHours(
        date: Date,
        hours: Int,
        minutes: Int,
        seconds: Int,
    ): Date {
        // Works on a new Calendar, so the given date is not modified.
        val c: Calendar = Calendar.getInstance()
        c.time = date
        // The calendar is lenient, so out-of-range values roll over: hours 25 gives 01:00 on the
        // next day.
        c[Calendar.HOUR_OF_DAY] = hours
        c[Calendar.MINUTE] = minutes
        c[Calendar.SECOND] = seconds
        c[Calendar.MILLISECOND] = 0
        return c.time
    }

    /**
     * Returns the index unchanged, e.g. 3 gives 3.
     */
    internal fun getRealAudioIndex(audioIdx: Int): Int {
        return audioIdx
    }

    internal fun getRealAudioInverseIndex(audioIdx: Int): Int {
        return audioIdx
    }

    internal fun getRealAudiosSize(audiosSize: Int): Int {
        return audiosSize
    }

}
