package br.com.bravenia.home.view

import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.OnClickListener
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.customview.widget.Openable
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.bravenia.core.model.SelectOption
import br.com.bravenia.core.utils.BraveniaApp
import br.com.bravenia.core.utils.RegisterBroadcastUtils
import br.com.bravenia.core.view.AudioView
import br.com.bravenia.core.view.RoundedCacheableImageView
import br.com.bravenia.core.view.SelectOptionsDialog
import br.com.bravenia.core.view.loadingObserver
import br.com.bravenia.core.view.showConfirmMessage
import br.com.bravenia.core.view.showCustomConfirmMessage
import br.com.bravenia.core.view.showInactiveUserBackDialog
import br.com.bravenia.core.view.showNextPlanDialog
import br.com.bravenia.core.view.showRepeatPlanDialog
import br.com.bravenia.core.view.showSpeedPlanDialog
import br.com.bravenia.core.view.toHour
import br.com.bravenia.home.BuildConfig
import br.com.bravenia.home.R
import br.com.bravenia.home.service.AudioPlayerMedia3
import br.com.bravenia.home.service.PlayerMedia3Listener
import br.com.bravenia.home.service.PlayerMedia3Service
import br.com.bravenia.home.view.movement.LinkMovementMethod
import br.com.bravenia.home.view.viewmodel.HomeViewModel
import br.com.bravenia.io.data.api.model.Note
import br.com.bravenia.io.data.database.model.Audio
import br.com.bravenia.io.data.database.model.PlayerConfig
import br.com.bravenia.io.data.database.model.query.AudioWithDependencies
import br.com.bravenia.io.data.database.model.query.CourseWithAuthor
import br.com.bravenia.io.data.database.model.query.CourseWithDependencies
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies
import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies
import com.github.lzyzsd.circleprogress.DonutProgress
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.squareup.picasso.Picasso
import java.util.Calendar
import java.util.Date
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Acts as the service's PlayerMedia3Listener: the instance is stored in
 * PlayerMedia3Service.playerListener in onCreate and on every registerBroadcasts call, so
 * callbacks made through that field reach whichever HomeActivity registered last.
 */
@Suppress("TYPE_INFERENCE_ONLY_INPUT_TYPES_WARNING", "NOTHING_TO_INLINE")
class HomeActivity : FragmentActivity(), PlayerMedia3Listener {

    var audioFromBroadcast: Boolean = false
    var audioFromNotification: Boolean = false
    /**
     * Holds the audio chosen in onAddToPlaylist until the playlist picker returns. The result
     * callback in onCreate reads it with !!, so it must be set before any RESULT_OK arrives; it is
     * not cleared afterwards and keeps the last choice.
     */
    internal var audioToPlaylist: Audio? = null
    var fromNotificationCount: Int = 0
    /**
     * Each receiver field holds the instance most recently registered by registerBroadcasts, which
     * creates new objects on every call after trying to unregister the old ones. onPause
     * unregisters the four playback receivers, and onDestroy unregisters the notes and logout
     * receivers.
     */
    private var moduleBroadcastReceiver: BroadcastReceiver? = null
    private var moduleNotificationBroadcastReceiver: BroadcastReceiver? = null
    // Guarda o módulo atualmente tocando
    var modulePlaying: ModuleWithDependencies? = null
    // Guarda o último AlertDialog exibido para evitar empilhamento de diálogos
    internal var nextAlertDialog: AlertDialog? = null
    private var playlistBroadcastReceiver: BroadcastReceiver? = null
    /**
     * modulePlaying and playlistPlaying describe what the player queue holds. Lookups throughout
     * the class treat the player's currentMediaItemIndex as a position in the chosen list's
     * audios, so each list must stay in the same order as the queue.
     */
    var playlistPlaying: PlaylistWithDependencies? = null
    private var progressChangedBroadcastReceiver: BroadcastReceiver? = null
    /**
     * Assigned in onCreate by registerForActivityResult, which has to run before the activity is
     * started. Until then it is null, and onAddToPlaylist's safe call launches nothing.
     */
    private var startForResult: ActivityResultLauncher<Intent>? = null
    private var logoutBroadcastReceiver: BroadcastReceiver? = null
    /**
     * Built in onCreate and released in onDestroy. The previous, next and seek-increment buttons
     * call get() on it from the main thread, which blocks until the controller has connected.
     */
    private var controllerFuture: ListenableFuture<MediaController>? = null
    private var updateNotesBroadcastReceiver: BroadcastReceiver? = null
    /**
     * Resolved lazily through the Koin viewModel delegate on first access. It is public, so
     * objects that are given this activity can reach it.
     */
    val homeViewModel: HomeViewModel by viewModel()
    /**
     * Built while the activity is constructed; each lambda forwards a row action to a method of
     * this activity, and fragmentManager is filled in later in onCreate. Every write to the
     * adapter's properties calls notifyDataSetChanged, so the whole list rebinds.
     */
    val adapter = PlayerAdapter(
        { audio -> onMarkAudioNotPlayed(audio) },
        { audio, fromMenu -> onMarkAudioPlayed(audio, fromMenu) },
        { audio -> onAddToPlaylist(audio) },
        { audio -> onAudioClicked(audio) }
    )

    /**
     * Seeks the player to the clicked audio and starts playback if it is paused. Clicks are
     * ignored while an advertisement item is playing, but accepted while one is paused. The
     * playlist block and the module block both run when both are set, so the module's seek is
     * applied last.
     */
    internal fun onAudioClicked(audio: Audio) {
        // getCurrentMediaItem yields the service's current item; with no service or no item,
        // audioPlaying becomes false and the click goes through.
        val audioPlayingMedia3 = PlayerMedia3Service.serviceInstance?.getCurrentMediaItem()
        val audioPlaying = audioPlayingMedia3?.audio?.isAdvertisement ?: false
        if (audioPlaying && PlayerMedia3Service.serviceInstance?.player?.isPlaying == true) {
            return
        }

        // Jump to the clicked audio and start playing it
        playlistPlaying?.let { moduleFull ->
            var indexAudio = -1
            // Linear search by idAudio in which the first match wins; indexAudio keeps -1 when no
            // audio in the list has that id.
            for ((index, it) in moduleFull.audios.withIndex()) {
                if (it.audio.idAudio == audio.idAudio) {
                    indexAudio = index
                    break
                }
            }

            // Converts the list position to a queue position when ads may sit between audios;
            // getRealAudioInverseIndex as written returns its argument, so the index comes out
            // unchanged.
            if(!PlayerMedia3Service.userPremium && PlayerMedia3Service.featureAdvertisement)
                indexAudio =  getRealAudioInverseIndex(indexAudio)

            // seekTo(index, 0) moves to the very start of that queue item.
            PlayerMedia3Service.serviceInstance?.player?.seekTo(indexAudio, 0)

            // Playback is started only when the player reports not playing; with no service the
            // comparison with false fails and nothing is started.
            if (PlayerMedia3Service.serviceInstance?.player?.isPlaying == false) {
                PlayerMedia3Service.serviceInstance?.innerPlay()
            }
        }

        // Jump to the clicked audio and start playing it
        modulePlaying?.let { moduleFull ->
            var indexAudio = -1
            // Same search over the module's audios; when a playlist matched above as well, this
            // second seek replaces the first.
            for ((index, it) in moduleFull.audios.withIndex()) {
                if (it.audio.idAudio == audio.idAudio) {
                    indexAudio = index
                    break
                }
            }

            if(!PlayerMedia3Service.userPremium && PlayerMedia3Service.featureAdvertisement)
                indexAudio =  getRealAudioInverseIndex(indexAudio)

            PlayerMedia3Service.serviceInstance?.player?.seekTo(indexAudio, 0)

            if (PlayerMedia3Service.serviceInstance?.player?.isPlaying == false) {
                PlayerMedia3Service.serviceInstance?.innerPlay()
            }
        }
    }

    /**
     * Remembers the audio and opens the playlist picker; the picked ids come back through
     * startForResult, registered in onCreate, which adds audioToPlaylist to those playlists.
     */
    internal fun onAddToPlaylist(audio: Audio) {
        audioToPlaylist = audio
        startForResult?.launch(Intent(this, SelectPlaylistsActivity::class.java))
    }

    /**
     * Adds window flag 8192, and enableScreenshot clears the same bit. Each place in this class
     * that shows player_container_full calls this method. Each place that hides it either calls
     * enableScreenshot or clears FLAG_SECURE.
     */
    private fun disableScreenshot() {
        this.window.addFlags(8192)
    }

    fun enableScreenshot() {
        this.window.clearFlags(8192)
    }

    /**
     * When false, updateSubtitleOpenUi shows only a shortened subtitle covered by
     * ReadMoreClickableSpan. When true, it shows the whole text with note highlights and
     * selection. It is forced back to false whenever the current audio has no subtitle.
     */
    var readMoreOpened: Boolean = false

    /**
     * Chooses the branch of updateSubtitleOpenUi: true shows the subtitle reader in place of the
     * track list and full controls. The subtitle buttons toggle it, the mini-player subtitle
     * buttons force it true, and onBackPressed and the full-player close button clear it.
     */
    private var subtitleOpened: Boolean = false

    /**
     * Reset to false in onAudioChanged for each audio that is not an advertisement.
     */
    var audioProgressCompleted = false

    /**
     * Asks the view model whether the user has access and passes the answer to a
     * NotPlayedResultHandler built with this activity and the audio.
     */
    internal fun onMarkAudioNotPlayed(currentAudio: AudioPlayerMedia3) {

        homeViewModel.isUserAccessGranted {
            isAccessGranted -> NotPlayedResultHandler(this, currentAudio).invoke(isAccessGranted)
        }

    }

    /**
     * With the default justMarkAsPlayed false, as used by onPlayingChanged and onAudioChanged, the
     * audio is marked directly, passing false as the view model's second argument, and
     * PlayedRefreshAction runs afterwards. With true, as the adapter callback can pass through its
     * second argument, the access check comes first and PlayedResultHandler receives its answer.
     */
    fun onMarkAudioPlayed(audio: AudioPlayerMedia3, justMarkAsPlayed: Boolean = false) {

        if(!justMarkAsPlayed) {
            homeViewModel.markAudioPlayed(audio.idAudio, false) {
                PlayedRefreshAction(this).invoke()
            }
        } else {
            homeViewModel.isUserAccessGranted { isAccessGranted ->
                PlayedResultHandler(this, audio, justMarkAsPlayed).invoke(isAccessGranted)
            }
        }

    }

    /**
     * Creates a note over the character range rangeFrom..rangeTo of the current audio's subtitle,
     * asking for confirmation first when the range overlaps existing notes. The audio is taken
     * from the playlist when the index lies inside it, else from the module. If neither yields
     * one, the direct path creates nothing.
     */
    fun createNote(colorId: Long, rangeFrom: Int, rangeTo: Int, text: String) {
        // No service counts as index 0, so the first audio is used.
        var audioIdx = PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0

        if(!PlayerMedia3Service.userPremium && PlayerMedia3Service.featureAdvertisement)
            audioIdx = getRealAudioIndex(audioIdx)

        // Also moves the list highlight to this index; the setter rebinds the whole adapter.
        adapter.audioPlayingIndex = audioIdx

        val audio = playlistPlaying?.let { playlist ->
            if(audioIdx in playlist.audios.indices)
                playlist.audios[audioIdx]
            else
                null
        } ?: modulePlaying?.let { course ->
            if(course.audios.size > audioIdx)
                course.audios[audioIdx]
            else
                null
        }

        // These are the notes last loaded for the current audio by getNotes; null or empty means
        // there is nothing to overlap.
        val note = homeViewModel.notes.value
        val interceptionNotes: List<Note> = if (note.isNullOrEmpty()) {
            listOf()
        } else {

            val start = rangeFrom.toLong()
            val end = rangeTo.toLong()

            // Two ranges clash when an end of either lies strictly inside the other, or when the
            // ranges are identical. A new 10..30 over a note 10..20 clashes, because the note's
            // end 20 lies inside. A new 20..30 next to 10..20 does not, since shared endpoints are
            // not counted.
            note.filter { audioNote ->
                (start > audioNote.rangeFrom && start < audioNote.rangeTo)
                    || (end > audioNote.rangeFrom && end < audioNote.rangeTo)
                    || (audioNote.rangeFrom > start && audioNote.rangeFrom < end)
                    || (audioNote.rangeTo > start && audioNote.rangeTo < end)
                    || (start == audioNote.rangeFrom && end == audioNote.rangeTo)
            }
        }

        // Without clashes the note is stored straight away, provided an audio was found.
        if(interceptionNotes.isEmpty()) {
            if(audio != null)
                homeViewModel.createNote(audio.audio.idAudio, colorId, rangeFrom.toLong(), rangeTo.toLong(), text)
        } else {
            // The message warns that the older marking and its annotations will be lost. Declining
            // does nothing; confirming hands the clashing notes, the audio and the new note's data
            // to HomeActivityCreateNoteAction.
            this.showConfirmMessage(
                "Nesse texto que você está tentando marcar já tem uma marcação que pode conter anotações. Informamos que as anotações antigas serão perdidas. Confirma esta operação?",
                {
                },
                {
                    HomeActivityCreateNoteAction(interceptionNotes, audio, this@HomeActivity, colorId, rangeFrom, rangeTo, text).invoke()
                }
            )
        }
    }

    var courseIdCached: Long = -1

    /**
     * Subtitle text size in sp. The plus and minus buttons change it by 1 per press, and every
     * updateSubtitleOpenUi reapplies it. It is an instance field, so a recreated activity starts
     * again at 16.
     */
    private var subtitleFontSize: Float = 16.0f
    /**
     * Value of the brightness seek bar, 0 to 50 once the bar's max is set, default 8.
     * applyPlayerConfig overwrites it from the stored config, and getSubtitleBackgroundColor reads
     * it as a saturation percentage.
     */
    var subtitleBrightnessColor: Int = 8

    /**
     * Keeps the hue and value of the fixed base colour and replaces its saturation with
     * subtitleBrightnessColor / 100. A setting of 8 gives saturation 0.08 and 50 gives 0.5, so a
     * higher setting gives a more strongly tinted background.
     */
    private fun getSubtitleBackgroundColor(): Int {
        val opacity = subtitleBrightnessColor / 100f
        val alphaColor = Color.parseColor("#F8F0E5")
        val curVal = FloatArray(3)
        Color.colorToHSV(alphaColor, curVal)
        curVal[1] = opacity
        return Color.HSVToColor(curVal)
    }

    /**
     * Switches the full player between the track list and the subtitle reader, and while the
     * reader is open rebuilds the current audio's subtitle text from scratch. It runs from
     * onAudioChanged, onSubtitlesChanged, onPlayerReady, onBackPressed and the subtitle buttons,
     * so it has to cope with a missing service, module or playlist.
     */
    internal fun updateSubtitleOpenUi() {

        // The background colour is recomputed on each call, so brightness changes made with the
        // seek bar show on the next refresh.
        findViewById<TextView>(R.id.text_subtitle).setBackgroundColor(getSubtitleBackgroundColor())

        if (subtitleOpened) {

            findViewById<RecyclerView>(R.id.recycler_list_player).visibility = RecyclerView.GONE
            findViewById<LinearLayout>(R.id.player_full_controls_container).visibility = LinearLayout.GONE
            findViewById<LinearLayout>(R.id.handle_player_full_controls_container).visibility = LinearLayout.GONE
            findViewById<RelativeLayout>(R.id.separator_player_full).visibility = RelativeLayout.GONE

            findViewById<TextView>(R.id.text_subtitle).visibility = TextView.VISIBLE
            findViewById<LinearLayout>(R.id.text_subtitle_container).visibility = LinearLayout.VISIBLE

            findViewById<TextView>(R.id.full_player_title_subtitle_plus).visibility = TextView.VISIBLE
            findViewById<ImageView>(R.id.full_player_title_subtitle_color).visibility = TextView.VISIBLE
            findViewById<TextView>(R.id.full_player_title_subtitle_minus).visibility = TextView.VISIBLE
            findViewById<ImageView>(R.id.full_player_title_subtitle_remarks).visibility = TextView.VISIBLE

            // Captured into locals so the reads below see one consistent module, playlist and
            // index.
            val module = modulePlaying
            val playlist = playlistPlaying
            val player = PlayerMedia3Service.serviceInstance?.player
            // No service means index 0.
            var idx = player?.currentMediaItemIndex ?: 0

            if (!PlayerMedia3Service.userPremium && PlayerMedia3Service.featureAdvertisement) {
                idx = getRealAudioIndex(idx)
            }

            var data : AudioWithDependencies? = null

            // Module first, then playlist, so when both contain the index the playlist's audio is
            // the one used.
            if (module != null && module.audios.size > idx) {
                data = module.audios[idx]
            }

            if (playlist != null && idx >= 0 && idx < playlist.audios.size) {
                data = playlist.audios[idx]
            }

            // data is captured at this call, so the remarks button refers to the audio that was
            // current when the reader was last rebuilt; SubtitlePermissionCallback receives it
            // along with the answer for the "subtitle" permission.
            findViewById<ImageView>(R.id.full_player_title_subtitle_remarks).setOnClickListener {

                homeViewModel.userHasPermission("subtitle", SubtitlePermissionCallback(data, this))
            }

            // A null or empty subtitle shows the placeholder text instead.
            val txtShow = if (data?.audio?.subtitle == null) "Texto em Breve!" else {
                if (data.audio?.subtitle!="") data.audio?.subtitle else "Texto em Breve!"}


            // Without a subtitle the reader is forced back to the collapsed state, so a later
            // audio that has text opens collapsed.
            if (data?.audio?.subtitle == null) readMoreOpened = false

            // While collapsed, only the first tenth of the subtitle is shown, followed by a "read more" label
            val text1 = if (!readMoreOpened && data?.audio?.subtitle != null) {
                // The length counts characters of the raw HTML, tags included.
                val numberLetters = data.audio?.subtitle?.length ?: 0
                // result is a tenth of that length, truncated: 537 characters give 53.
                val result = (numberLetters * 0.1).toInt()
                // Searches for a closing paragraph tag, ignoring case, from position result
                // onwards. Any match therefore lies at result or later, and -1 means there is
                // none.
                val openingParagraph = data.audio?.subtitle?.indexOf(
                    "</p>",
                    result,
                    true
                )
                val txtHidden = "<label>... Ler mais.</label></p>"
                val txtHidden1 = "<label>... Ler mais.</label>"
                // Because the search starts at result, openingParagraph <= result holds only when
                // the tag starts exactly at result; the text is then cut there and the label is
                // closed with the tag. Otherwise the first result characters are kept and the
                // label is appended without the tag. With result 53, a tag at 53 takes the first
                // branch and a tag at 80 the second.
                val txtShow2 = if ((openingParagraph != null) && (openingParagraph > 0) && (openingParagraph <= result))
                    (data.audio?.subtitle?.substring(0, openingParagraph) ?: "") + txtHidden else
                    (data.audio?.subtitle?.substring(0, result) ?: "") + txtHidden1
                txtShow2
            }
            else txtShow



            // The one-argument Html.fromHtml turns the markup into styled text, and wrapping it in
            // a SpannableString lets the spans below be added.
            val fromHtml = Html.fromHtml(text1)
            val text = SpannableString(fromHtml)


            // Collapsed: selection is turned off and the whole visible text carries
            // ReadMoreClickableSpan, so a tap anywhere on it goes to that span.
            if (!readMoreOpened && data?.audio?.subtitle != null) {
                findViewById<TextView>(R.id.text_subtitle).setTextIsSelectable(false)
                text.setSpan(
                    ReadMoreClickableSpan(this),
                    0,
                    text.length,
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // The orange colour covers the last 11 characters of the rendered text, intended
                // for the appended label, so it depends on the label's wording and on what
                // fromHtml produces at the end.
                val orange = Color.parseColor("#FF781E")
                text.setSpan(
                    ForegroundColorSpan(orange),
                    text.length - 11,
                    text.length,
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            // Expanded: the text becomes selectable, so MenuColorsAnnotation can offer colours for
            // a new note. Each stored note is drawn as a coloured background with a clickable
            // span.
            if (readMoreOpened) {

                findViewById<TextView>(R.id.text_subtitle).setTextIsSelectable(true)

                // These are the notes of the current audio, as requested by getNotes in
                // applyPlayerConfig and onAudioChanged.
                val notes = homeViewModel.notes?.value

                notes?.forEach {
                    // Both ends must be below the text length, so a note ending exactly at the end
                    // is skipped: with 100 characters, 90..99 is drawn but 90..100 is not. The
                    // offsets are positions in the rendered text, not in the HTML.
                    if (it.rangeFrom.toInt() < text.length && it.rangeTo.toInt() < text.length) {
                        // Color.parseColor throws IllegalArgumentException for a colour string it
                        // does not understand, so hex_value must be a valid colour.
                        val yellow = Color.parseColor(it.color.hex_value)
                        text.setSpan(
                            BackgroundColorSpan(yellow),
                            it.rangeFrom.toInt(),
                            it.rangeTo.toInt(),
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        // The same range also gets NoteClickableSpan, built with the note, so
                        // tapping a highlight reaches that note.
                        text.setSpan(
                            NoteClickableSpan(this@HomeActivity, it),
                            it.rangeFrom.toInt(),
                            it.rangeTo.toInt(),
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }

            // The scroll offset is read before the text is replaced and written back afterwards,
            // so a refresh keeps the reader at the same place.
            val scrollY = findViewById<TextView>(R.id.text_subtitle).scrollY

            // This is the movement method imported from the module's own movement package; a
            // TextView needs a movement method set before taps can reach its clickable spans.
            findViewById<TextView>(R.id.text_subtitle).movementMethod = LinkMovementMethod.getInstance()

            findViewById<TextView>(R.id.text_subtitle).setLinkTextColor(
                ContextCompat.getColor(this, R.color.black_1))

            findViewById<TextView>(R.id.text_subtitle).setTextColor(ContextCompat.getColor(this, R.color.black_1))

            // SPANNABLE keeps the spans set above attached to the displayed text.
            findViewById<TextView>(R.id.text_subtitle).setText(text, TextView.BufferType.SPANNABLE)

            // Reapplies the current size, which the plus and minus buttons may have changed.
            findViewById<TextView>(R.id.text_subtitle).setTextSize(TypedValue.COMPLEX_UNIT_SP, subtitleFontSize)

            findViewById<TextView>(R.id.text_subtitle).scrollY = scrollY

            // A new MenuColorsAnnotation replaces the selection menu on every refresh. It takes
            // the readMoreOpened value of this moment and SubtitleMenuAction, whose (Long, Int,
            // Int, String) shape matches createNote.
            findViewById<TextView>(R.id.text_subtitle).customSelectionActionModeCallback =
                MenuColorsAnnotation(
                    findViewById(R.id.subtitle_popup_menu_container),
                    findViewById(R.id.text_subtitle),
                    findViewById(R.id.text_subtitle_scroll_container),
                    this,
                    homeViewModel,
                    SubtitleMenuAction(this),
                    readMoreOpened
                )

            // Loaded from the APK's assets each time the reader is rebuilt; createFromAsset throws
            // if the font file is absent.
            val typeface =
                Typeface.createFromAsset(assets, "fonts/AvenirNextLTPro-Regular.otf")
            findViewById<TextView>(R.id.text_subtitle).typeface = typeface
            // No extra spacing and a 1.6 multiplier, so each line is 60 percent taller than the
            // font's normal line height.
            findViewById<TextView>(R.id.text_subtitle).setLineSpacing(
                0f,
                1.6f
            )

        } else {

            // Closed reader: the track list and controls come back, and the reader with its four
            // header buttons is hidden.
            findViewById<RecyclerView>(R.id.recycler_list_player).visibility = RecyclerView.VISIBLE
            findViewById<LinearLayout>(R.id.player_full_controls_container).visibility = LinearLayout.VISIBLE
            findViewById<LinearLayout>(R.id.handle_player_full_controls_container).visibility = LinearLayout.VISIBLE
            findViewById<RelativeLayout>(R.id.separator_player_full).visibility = RelativeLayout.VISIBLE

            findViewById<TextView>(R.id.text_subtitle).visibility = TextView.GONE
            findViewById<LinearLayout>(R.id.text_subtitle_container).visibility = LinearLayout.GONE

            findViewById<TextView>(R.id.full_player_title_subtitle_plus).visibility = TextView.GONE
            findViewById<ImageView>(R.id.full_player_title_subtitle_color).visibility = TextView.GONE
            findViewById<TextView>(R.id.full_player_title_subtitle_minus).visibility = TextView.GONE
            findViewById<ImageView>(R.id.full_player_title_subtitle_remarks).visibility = TextView.GONE
        }
    }

    /**
     * Walks up from view until it reaches a view laid out by a CoordinatorLayout. That first such
     * view decides the answer: its behavior if it is a BottomSheetBehavior, otherwise null, with
     * no further search above it. Reaching the top without one also gives null.
     */
    fun findBottomSheetBehavior(view: View): BottomSheetBehavior<*>? {

        val params: ViewGroup.LayoutParams? = view.layoutParams

        if (params is CoordinatorLayout.LayoutParams) {
            val behavior: CoordinatorLayout.Behavior<*> = params.behavior ?: return null
            return if (behavior is BottomSheetBehavior<*>) {
                behavior
            } else null
        }

        // A parent that is a ViewParent but not a View, such as the view root, ends the walk.
        return if (view.parent is View) findBottomSheetBehavior(view.parent as View) else null
    }

    /**
     * When it has been modified the orientation of the device,
     * this method is going to change the view for the right orientation
     *
     * @param newConfig configuration the entire set of all configuration dimensions that are used for describing
     * an Android configuration
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // The framework handling runs first. Only the portrait and landscape cases are handled
        // after it, and updateOrientation also calls this method directly.
        super.onConfigurationChanged(newConfig)

        when (newConfig.orientation) {

            // Portrait: the bottom menu and mini player show, the side drawer and side mini player
            // hide, and the bottom bar is bound again to the navigation host's controller.
            Configuration.ORIENTATION_PORTRAIT -> {

                findViewById<DrawerLayout>(R.id.container_menu_side).visibility = DrawerLayout.GONE
                findViewById<LinearLayout>(R.id.container_menu).visibility = LinearLayout.VISIBLE
                findViewById<LinearLayout>(R.id.player_container).visibility = LinearLayout.VISIBLE
                findViewById<LinearLayout>(R.id.player_container_side).visibility = LinearLayout.GONE

                // The cast requires fragment_menu_content to hold a NavHostFragment; any other
                // fragment, or none, throws here.
                val navHostFragment = supportFragmentManager.findFragmentById(R.id.fragment_menu_content) as NavHostFragment
                findViewById<BottomNavigationView>(R.id.home_bottom_navigation).setupWithNavController(navHostFragment.navController)
            }

            // Landscape: the side drawer and side mini player take the place of the bottom menu
            // and mini player.
            Configuration.ORIENTATION_LANDSCAPE -> {

                findViewById<DrawerLayout>(R.id.container_menu_side).visibility = DrawerLayout.VISIBLE
                findViewById<LinearLayout>(R.id.container_menu).visibility = LinearLayout.GONE
                findViewById<LinearLayout>(R.id.player_container).visibility = LinearLayout.GONE
                findViewById<LinearLayout>(R.id.player_container_side).visibility = LinearLayout.VISIBLE

                val navHostFragment = supportFragmentManager.findFragmentById(R.id.fragment_menu_content) as NavHostFragment

                findViewById<NavigationView>(R.id.home_bottom_navigation_side).setupWithNavController(navHostFragment.navController)

                // A custom listener replaces the one setupWithNavController installed; it also
                // sets the same item on the bottom bar, keeping the two menus' selection in step.
                findViewById<NavigationView>(R.id.home_bottom_navigation_side).setNavigationItemSelectedListener {menuItem ->
                    findViewById<BottomNavigationView>(R.id.home_bottom_navigation).selectedItemId = menuItem.itemId

                    val handled = NavigationUI.onNavDestinationSelected(menuItem, navHostFragment.navController)

                    // Close the side menu once the destination has been selected
                    if (handled) {
                        // DrawerLayout implements Openable, so a drawer parent is simply closed.
                        // Any other parent falls back to hiding an enclosing bottom sheet, if
                        // findBottomSheetBehavior finds one.
                        val parent = findViewById<NavigationView>(R.id.home_bottom_navigation_side).parent
                        when (parent) {
                            is Openable -> parent.close()
                            else -> {
                                findBottomSheetBehavior(
                                    findViewById(R.id.home_bottom_navigation_side)
                                )?.state = BottomSheetBehavior.STATE_HIDDEN
                            }
                        }
                    }

                    // The returned value tells NavigationView whether to show the item as
                    // selected.
                    handled
                }
            }
        }
    }
    /**
     * Keys in the "SHARED_DATA" preferences: the open counter read in onCreate, and the flag that
     * keeps the update dialog from showing more than once.
     */
    private val openCountKey = "APP_OPEN_COUNT"
    private val commemoratewhatsappupdateKey = "COMMEMORATEWHATSAPPUPDATE"

    /**
     * Wires the screen in a fixed order: content view, controller connection and listener, account
     * loads, orientation layout, result launcher, list, click handlers, observers, stored player
     * config, prompts, notification and deep-link intents, and finally receiver registration.
     * Views are looked up by id throughout, so setContentView must come first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_activity)

        val context: Context = this

        // The token names PlayerMedia3Service, and buildAsync starts connecting the controller
        // without waiting for it.
        val sessionToken = SessionToken(
            context,
            ComponentName(
                context,
                PlayerMedia3Service::class.java
            )
        )
        controllerFuture =
            MediaController.Builder(context, sessionToken).buildAsync()

        // With directExecutor the listener runs on whatever thread completes the future, and get()
        // does not block there because the future is already done. The connected controller is
        // published in the static mediaController used by the play and pause buttons, which do
        // nothing until then.
        controllerFuture?.addListener({
            PlayerMedia3Service.mediaController = controllerFuture?.get()
        }, MoreExecutors.directExecutor())

        // Set before the first onResume, so callbacks that arrive early already reach this
        // instance.
        PlayerMedia3Service.playerListener = this

        // Three account-level loads, whose results are handled by the callback objects named in
        // the calls.
        homeViewModel.getAdvertisements(AdvertisementsLoaded)

        homeViewModel.getUserBlock(UserLoaded)

        homeViewModel.getBilling(UsePlayBillingLoaded)

        // Initial layout by orientation, like onConfigurationChanged, except that the mini-player
        // containers are left for applyPlayerConfig to show once an audio is known.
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
                // The same custom side-menu listener as in onConfigurationChanged, installed here
                // for an activity that starts in landscape.
                findViewById<NavigationView>(R.id.home_bottom_navigation_side)
                    .setNavigationItemSelectedListener { item ->
                        findViewById<BottomNavigationView>(R.id.home_bottom_navigation).selectedItemId =
                            item.itemId
                        val wasHandled = NavigationUI.onNavDestinationSelected(
                            item, navHostFragment.navController
                        )
                        if (wasHandled) {
                            val parent = findViewById<NavigationView>(R.id.home_bottom_navigation_side).parent
                            if (parent is Openable) {
                                parent.close()
                            } else {
                                findBottomSheetBehavior(findViewById<NavigationView>(R.id.home_bottom_navigation_side))
                                    ?.state =
                                    BottomSheetBehavior.STATE_HIDDEN
                            }
                        }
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

        // Result of the playlist picker: only RESULT_OK adds the audio, and a cancelled picker
        // leaves audioToPlaylist as it was.
        startForResult =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // The picker must return the ids as a serializable ArrayList under
                    // PLAYLISTS_IDS; a missing extra makes this cast throw.
                    val playlistsIds = result.data?.getSerializableExtra("PLAYLISTS_IDS") as ArrayList<Long>

                    // The audio, the chosen ids and an AudioAddedSuccessAction built with this
                    // activity are handed to the view model together.
                    homeViewModel.addAudio(audioToPlaylist!!, playlistsIds, AudioAddedSuccessAction(this))
                }
            }

        // The AudioView rows receive this in onBindViewHolder; the setter rebinds the list.
        adapter.fragmentManager = supportFragmentManager

        findViewById<RecyclerView>(R.id.recycler_list_player).layoutManager =
            LinearLayoutManager(
                context, RecyclerView.VERTICAL, false
            )

        // The adapter is attached once here; later changes go through its setters.
        findViewById<RecyclerView>(R.id.recycler_list_player).adapter = adapter

        findViewById<TextView>(R.id.full_player_title_subtitle_plus).setOnClickListener {
            // The size starts at 16 and moves by 1 sp per press. No bound is applied here, in this
            // handler or the minus one.
            subtitleFontSize += 1
            findViewById<TextView>(R.id.text_subtitle).setTextSize(
                TypedValue.COMPLEX_UNIT_SP, subtitleFontSize
            )
        }

        // Opens the brightness panel. The stored value is set before max, so with the bar's
        // default max of 100 any value up to 50 survives, and then the range narrows to 0..50.
        // Setting progress also runs onProgressChanged below when the value changes, recolouring
        // the icon and texts.
        findViewById<ImageView>(R.id.full_player_title_subtitle_color).setOnClickListener {
            findViewById<LinearLayout>(R.id.brightness_progress_container).visibility =
                View.VISIBLE
            findViewById<SeekBar>(R.id.brightness_progress).progress =
                subtitleBrightnessColor
            findViewById<SeekBar>(R.id.brightness_progress).max = 50
        }

        // Toggles the full controls and swaps the open and close arrows; a visibility other than
        // VISIBLE or GONE, such as INVISIBLE, leaves everything as it is.
        findViewById<LinearLayout>(R.id.handle_player_full_controls_container).setOnClickListener {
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

        // The same toggle for the subtitle controls row.
        findViewById<LinearLayout>(R.id.handle_subtitle_controls).setOnClickListener {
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

        // Stores the bar's value and tints the colour icon, the artist line and the subtitle text
        // in six steps. 0 and 41..50 give white, 1..10 white30, 11..20 white50, 21..30 white70 and
        // 31..40 white90; a value of 25, for example, selects white70.
        findViewById<SeekBar>(R.id.brightness_progress)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar, progress: Int, fromUser: Boolean
                ) {
                    // The background is not redrawn here; the next updateSubtitleOpenUi uses the
                    // stored value for it, and that call also sets the subtitle text back to
                    // black_1.
                    subtitleBrightnessColor = progress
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

        // Hides the panel; the chosen value stays in subtitleBrightnessColor.
        findViewById<ImageView>(R.id.brightness_progress_close).setOnClickListener {
            findViewById<LinearLayout>(R.id.brightness_progress_container).visibility =
                View.GONE
        }

        // Mirror of the plus button, 1 sp smaller per press.
        findViewById<TextView>(R.id.full_player_title_subtitle_minus).setOnClickListener {
            subtitleFontSize -= 1
            findViewById<TextView>(R.id.text_subtitle).setTextSize(
                TypedValue.COMPLEX_UNIT_SP, subtitleFontSize
            )
        }

        // The subtitle icon and its container flip the reader open or closed, while the "sub" icon
        // and its container only close it.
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

        // The four subtitle buttons on the mini and side players open the full player straight
        // into the reader, calling disableScreenshot like every other path into the full player.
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

        // The four pause buttons and the four play buttons go through the connected
        // MediaController rather than the service's player, so they have no effect until the
        // controller future has completed.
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
            // The mini player shows only while an audio is loaded (applyPlayerConfig), so the tap
            // opens the full player on the audio playing, without touching playback.
            findViewById<LinearLayout>(R.id.child_player_container).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.player_container_full).visibility = View.VISIBLE
            disableScreenshot()
            // updateOrientation re-runs onConfigurationChanged, which also shows player_container
            // in portrait or player_container_side in landscape and binds the navigation views
            // again.
            updateOrientation()
        }

        findViewById<LinearLayout>(R.id.player_container_side).setOnClickListener {
            findViewById<LinearLayout>(R.id.child_player_container).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.player_container_full).visibility = View.VISIBLE
            disableScreenshot()
            updateOrientation()
        }

        // Closes the full player. It clears FLAG_SECURE directly, clears subtitleOpened without
        // redrawing the reader, and puts the speed buttons back to their grey style.
        findViewById<ImageView>(R.id.btn_full_player_close).setOnClickListener {
            findViewById<LinearLayout>(R.id.child_player_container).visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.player_container_full).visibility = View.GONE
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

        // The previous and next buttons block on controllerFuture.get() until the controller
        // connects. A failed or cancelled connection throws there, and the empty catch turns that
        // into a tap that does nothing.
        findViewById<ImageView>(R.id.btn_full_player_previous).setOnClickListener {
            try {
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

        // seekBack and seekForward move by the player's configured increments, not by the fixed
        // 15000 ms used by onForwardClick, onRewindClick and onSeekClick.
        findViewById<ImageView>(R.id.btn_full_player_previous_15).setOnClickListener {
            try {
                controllerFuture?.get()?.apply {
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

        // Every speed button on the mini, side and full players opens the same playbackMenu
        // dialog.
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

        // Tapping none or loop shows loop_1 and sets repeat one; tapping loop_1 shows loop and sets
        // repeat all (onRepeatOneClick/onRepeatAllClick, premium-gated).
        findViewById<ImageView>(R.id.player_full_repeat_none).setOnClickListener {
            onRepeatOneClick(it)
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
            onRepeatOneClick(it)
            findViewById<ImageView>(R.id.player_full_repeat_none).visibility = View.GONE
            findViewById<ImageView>(R.id.player_full_repeat_loop).visibility = View.GONE
            findViewById<ImageView>(R.id.player_full_repeat_loop_1).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.player_full_repeat_loop_1).setColorFilter(
                getColor(
                    R.color.green
                )
            )
        }

        findViewById<ImageView>(R.id.player_full_repeat_loop_1).setOnClickListener {
            onRepeatAllClick(it)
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
        // here. Each new emission starts another chain from the current currentNote; past the end
        // of a shorter list (a note replaced, another track) its last note is shown.
        homeViewModel.notes.observe(this) {
            if (it.isNotEmpty()) {
                // Bound to the main looper, so the chained runnables show their Snackbars on the
                // UI thread.
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        // A custom duration of 12000 ms equals the repost delay, so with several
                        // notes each Snackbar stays until the next one appears; a single note uses
                        // LENGTH_LONG.
                        val mSnackbar = Snackbar.make(
                            findViewById(R.id.root),
                            " | ${it.lastIndex}x: ${it[minOf(homeViewModel.currentNote.value!!, it.lastIndex)]}",
                            if (it.size == 1) Snackbar.LENGTH_LONG else 12000
                        )

                        // A high translationZ draws the Snackbar above sibling views of lower
                        // elevation in the same parent.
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

        // loadingObserver ties the view model's loading flag to the progress layout with that id.
        homeViewModel.loading.observe(this, loadingObserver(R.id.layout_home_progress_bar_app))

        // Each stored config is applied to the player: applyPlayerConfig loads its module or playlist.
        homeViewModel.playerConfig.observe(this) { config ->
            applyPlayerConfig(config)
        }

        // Called only after the playerConfig observer above is attached.
        homeViewModel.getPlayerConfig()

        // The same preferences object is used later by the version check and the speed restore;
        // the !! relies on applicationContext being available, which holds during onCreate.
        val sharedPreferences = this.applicationContext?.getSharedPreferences(
            "SHARED_DATA", MODE_PRIVATE
        )!!
        // The open counter as stored; the tests below all use this single read.
        val openCount = sharedPreferences.getInt(openCountKey, 0)

        // Only when the counter is exactly 3: it is raised to 4 first, so this count does not
        // bring the rating dialog back, and the dialog still shows if the write fails.
        if (openCount == 3) {
            try {
                val sharedPreferences = this.applicationContext?.getSharedPreferences(
                    "SHARED_DATA", MODE_PRIVATE
                )!!

                val updateSharedPreferences = sharedPreferences.edit()
                updateSharedPreferences.putInt(
                    openCountKey, sharedPreferences.getInt(
                        openCountKey, 0
                    ) + 1
                )
                updateSharedPreferences.apply()
            } catch (_: Exception) {
            }
            // Shown under the tag RATE_DIALOG whether or not the counter write succeeded.
            RateDialog().show(supportFragmentManager, "RATE_DIALOG")
        }

        // handleNotification returns true for every notification type it knows. The deep link is
        // handled in any case, and the version bookkeeping below is skipped for notification
        // launches.
        val handleNotification = handleNotification(this.intent)

        handleDeepLink(this.intent)

        if (!handleNotification) {
            homeViewModel.updateUser {
                try {
                    // The version string is written under "version" only when it differs from the
                    // stored one; a failed package lookup is swallowed, and the stored value stays
                    // as it was.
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

        homeViewModel.getColors()

        // Only above API 31, and only 2000 ms after start. The counter test passes for 0, 10, 75,
        // 150 and every other multiple of 75.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
            try {
                Handler().postDelayed({
                    if (openCount % 75 == 0 || openCount == 10) {
                        try {
                            val sharedPreferences = applicationContext.getSharedPreferences(
                                "SHARED_DATA", MODE_PRIVATE
                            )

                            val resources = applicationContext.resources

                            // The dialog is offered only when the first locale's language code is
                            // not "pt" and the flag is still false. The flag is set even when the
                            // dialog is skipped because the activity is finishing, so the message
                            // comes up at most once.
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
                                // Download opens the store link with ACTION_VIEW.
                                builder.setPositiveButton("Download") { _: DialogInterface?, _: Int ->
                                    val url =
                                        "https://play.google.com/store/apps/details?id=br.com.bravenia&hl=en_CA&gl=US"
                                    val i = Intent(Intent.ACTION_VIEW)
                                    i.data = Uri.parse(url)
                                    startActivity(i)
                                }
                                // Copies the link to the clipboard, using its last path segment as
                                // the clip label, then confirms with a Toast and closes the
                                // dialog.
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
                                if (!isFinishing) {
                                    builder.show()
                                }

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

        // Once the user is loaded, the speed saved under "player_speed" (1.0 if absent) is passed
        // on as a Double.
        homeViewModel.getUser {
            homeViewModel.playerSpeed(
                sharedPreferences.getFloat(
                    "player_speed", 1F
                ).toDouble()
            )
        }

        // Registers the receivers now; onResume calls registerBroadcasts again, which unregisters
        // these and registers fresh ones.
        registerBroadcasts()

        (application as BraveniaApp).querySubs()
    }


    /**
     * Behaves like the inline subtitle handlers in onCreate: opens the full player in reader mode.
     */
    private val openSubtitleClickListener: View.OnClickListener = View.OnClickListener {
        findViewById<LinearLayout>(R.id.player_container_full).visibility = View.VISIBLE
        disableScreenshot()
        subtitleOpened = true
        updateSubtitleOpenUi()
    }

    /**
     * These pause listeners, and the four resume listeners below, act on the service's player
     * directly through pause and the service's innerPlay. The onCreate buttons go through
     * mediaController instead.
     */
    private val pausePlaybackClickListener1: View.OnClickListener = OnClickListener {
        PlayerMedia3Service.serviceInstance?.player?.pause()
    }

    private val pausePlaybackClickListener2: View.OnClickListener = OnClickListener {
        PlayerMedia3Service.serviceInstance?.player?.pause()
    }

    private val pausePlaybackClickListener3: View.OnClickListener = OnClickListener {
        PlayerMedia3Service.serviceInstance?.player?.pause()
    }

    private val pausePlaybackClickListener4: View.OnClickListener = OnClickListener {
        PlayerMedia3Service.serviceInstance?.player?.pause()
    }

    private val resumePlaybackClickListener1: View.OnClickListener = OnClickListener {
        PlayerMedia3Service.serviceInstance?.innerPlay()
    }

    private val resumePlaybackClickListener2: View.OnClickListener = OnClickListener {
        PlayerMedia3Service.serviceInstance?.innerPlay()
    }

    private val resumePlaybackClickListener3: View.OnClickListener = OnClickListener {
        PlayerMedia3Service.serviceInstance?.innerPlay()
    }

    private val resumePlaybackClickListener4: View.OnClickListener = OnClickListener {
        PlayerMedia3Service.serviceInstance?.innerPlay()
    }

    /**
     * Opens the full player without changing the reader state; closePlayerFullClickListener undoes
     * it and also hides the brightness panel.
     */
    private val openPlayerFullClickListener1: View.OnClickListener = OnClickListener {
        findViewById<LinearLayout>(R.id.player_container_full).visibility = View.VISIBLE
        disableScreenshot()
    }

    private val openPlayerFullClickListener2: View.OnClickListener = OnClickListener {
        findViewById<LinearLayout>(R.id.player_container_full).visibility = View.VISIBLE
        disableScreenshot()
    }

    private val closePlayerFullClickListener: View.OnClickListener = OnClickListener {
        findViewById<LinearLayout>(R.id.player_container_full).visibility = View.GONE
        enableScreenshot()
        findViewById<LinearLayout>(R.id.brightness_progress_container).visibility = View.GONE
    }

    /**
     * Previous-audio logic. On a module's first item in advertisement mode, it re-queues the
     * module as a playlist of all modules when it is the course's first stored module, and
     * otherwise switches to that first module. Outside that mode, the first module is set whenever
     * the course has one. On any later item it seeks one item back, and the playlist part below
     * also runs when both are set.
     */
    private val seekBackward1: View.OnClickListener = OnClickListener {

        if (PlayerMedia3Service.featureAdvertisement) {
            val currentModule = modulePlaying
            if (currentModule != null) {
                // Elvis binds tighter than ==, so this reads (index ?: 0) == 0, and a missing
                // service counts as being on the first item.
                if (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0 == 0) {
                    homeViewModel.getCourseLocal(currentModule.module.idCourseModule) { course ->
                        runOnUiThread {
                            // ModuleWithDependencies is a data class, so this compares all
                            // primary-constructor properties with course.modules[0], not only the
                            // id.
                            if (currentModule == course.modules[0]) {
                                homeViewModel.initModuleAsPlaylist(
                                    currentModule,
                                    course.allModules,
                                    PlayerMedia3Service.userPremium
                                )
                            } else {
                                // The first stored module becomes modulePlaying and is handed,
                                // with this activity, to the service's setModulePlaying.
                                modulePlaying = course.modules[0]
                                PlayerMedia3Service.setModulePlaying(
                                    modulePlaying ?: currentModule,
                                    this@HomeActivity
                                )
                            }
                        }
                    }
                } else {
                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                        (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                            ?: 0) - 1, 0
                    )
                }
            }

            // A playlist simply seeks to the previous item; this runs as well when a module is
            // set.
            if (playlistPlaying != null) {
                PlayerMedia3Service.serviceInstance?.player?.seekTo(
                    (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0) - 1,
                    0
                )
            }
        } else {
            val currentModule = modulePlaying
            if (currentModule != null) {
                if (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0 == 0) {
                    homeViewModel.getCourseLocal(currentModule.module.idCourseModule) { course ->
                        if (course.modules.isNotEmpty()) {
                            modulePlaying = course.modules[0]
                            PlayerMedia3Service.setModulePlaying(
                                modulePlaying ?: currentModule,
                                this@HomeActivity
                            )
                        }
                    }
                } else {
                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                        (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                            ?: 0) - 1, 0
                    )
                }
            }

            if (playlistPlaying != null) {
                PlayerMedia3Service.serviceInstance?.player?.seekTo(
                    (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0) - 1,
                    0
                )
            }
        }
    }
    /**
     * Same as the non-advertisement part of seekBackward1 in both modes: on a module's first item
     * it switches to the course's first module, if the course has any, and never re-queues the
     * module as a playlist.
     */
    private val seekBackward2: View.OnClickListener = OnClickListener {
        if (PlayerMedia3Service.featureAdvertisement) {
            val currentModule = modulePlaying
            if (currentModule != null) {
                if (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0 == 0) {
                    homeViewModel.getCourseLocal(currentModule.module.idCourseModule) { course ->
                        if (course.modules.isNotEmpty()) {
                            modulePlaying = course.modules[0]
                            PlayerMedia3Service.setModulePlaying(
                                modulePlaying ?: currentModule,
                                this@HomeActivity
                            )
                        }
                    }
                } else {
                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                        (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                            ?: 0) - 1, 0
                    )
                }
            }

            if (playlistPlaying != null) {
                PlayerMedia3Service.serviceInstance?.player?.seekTo(
                    (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0) - 1,
                    0
                )
            }
        } else {
            val currentModule = modulePlaying
            if (currentModule != null) {
                if (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0 == 0) {
                    homeViewModel.getCourseLocal(currentModule.module.idCourseModule) { course ->
                        if (course.modules.isNotEmpty()) {
                            modulePlaying = course.modules[0]
                            PlayerMedia3Service.setModulePlaying(
                                modulePlaying ?: currentModule,
                                this@HomeActivity
                            )
                        }
                    }
                } else {
                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                        (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                            ?: 0) - 1, 0
                    )
                }
            }

            if (playlistPlaying != null) {
                PlayerMedia3Service.serviceInstance?.player?.seekTo(
                    (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0) - 1,
                    0
                )
            }
        }
    }

    /**
     * Next-audio logic. In advertisement mode, a premium user on the module's last audio moves on
     * at module level. The next module in order is started when the current one is the last
     * concluded module; otherwise the module is re-queued with all modules. Every other case seeks
     * one item forward.
     */
    private val seekForward: View.OnClickListener = OnClickListener {
        if (PlayerMedia3Service.featureAdvertisement) {
            val currentModule = modulePlaying
            if (currentModule != null) {
                // With ads between the audios, map the player index back to the module's audio index
                val currentMediaItemIndex = if (!PlayerMedia3Service.userPremium && PlayerMedia3Service.featureAdvertisement) {
                    getRealAudioIndex(PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0)
                } else PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0

                // For example, a premium user on index 4 of a five-audio module takes the course
                // path, while on index 2 the player seeks to item 3. Non-premium users always
                // seek, since this test requires userPremium.
                if (PlayerMedia3Service.userPremium && currentMediaItemIndex == currentModule.audios.size - 1) {
                    homeViewModel.getCourseLocal(currentModule.module.idCourseModule) { course ->
                        runOnUiThread {
                            if (course.lastAppModuleConcluded() != null && modulePlaying == course.lastAppModuleConcluded()) {
                                val index = course.allModules.indexOf(currentModule)
                                // Past the last module getOrNull gives null; modulePlaying then
                                // becomes null and the current module is handed to
                                // setModulePlaying again.
                                modulePlaying = course.allModules.getOrNull(index + 1)
                                PlayerMedia3Service.setModulePlaying(
                                    modulePlaying ?: currentModule,
                                    this@HomeActivity
                                )
                            } else {
                                homeViewModel.initModuleAsPlaylist(
                                    currentModule, course.allModules, PlayerMedia3Service.userPremium
                                )
                            }
                        }
                    }
                } else {
                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                        (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                            ?: 0) + 1, 0
                    )
                }
            }

            // Playlist: one item forward; this also runs after a module's course path.
            if (playlistPlaying != null) {
                PlayerMedia3Service.serviceInstance?.player?.seekTo(
                    (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0) + 1,
                    0
                )
            }
        } else {
            val currentModule = modulePlaying
            if (currentModule != null) {
                // Without advertisements, the module's last audio leads to the course. A course of
                // at most one module is re-queued with its stored modules and premium passed as
                // true. Otherwise the second stored module starts only when the current module is
                // the last concluded one and not the course's final module. Any other case does
                // nothing on that tap.
                if (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0 == currentModule.audios.size - 1) {
                    homeViewModel.getCourseLocal(currentModule.module.idCourseModule) { course ->
                        if (course.modules.size <= 1) {
                            homeViewModel.initModuleAsPlaylist(
                                currentModule,
                                course.modules,
                                true
                            )
                        } else if (course.lastAppModuleConcluded() != null && modulePlaying == course.lastAppModuleConcluded() && course.lastAppModuleConcluded()!!.audios.size == PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex?.plus(
                                1
                            ) && course.lastAppModuleConcluded() != course.lastAppModule()
                        ) {
                            modulePlaying = course.modules[1]
                            PlayerMedia3Service.setModulePlaying(
                                modulePlaying ?: currentModule,
                                this@HomeActivity
                            )
                        }
                    }
                } else {
                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                        (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                            ?: 0) + 1, 0
                    )
                }
            }

            if (playlistPlaying != null) {
                PlayerMedia3Service.serviceInstance?.player?.seekTo(
                    (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0) + 1,
                    0
                )
            }
        }
    }

    // Click handlers for the player's next, rewind and forward controls, which move playback
    // within the current module or playlist and respect the advertisement and premium rules.

    private val nextPlanForwardHandler: () -> Unit = {
        nextAlertDialog?.dismiss()
    }

    /**
     * Skips 15 seconds ahead inside the current audio. With advertisements, only premium users
     * skip and others get the plan dialog, which replaces any dialog stored in nextAlertDialog;
     * without them everyone skips.
     */
    private fun onForwardClick(
        activity: HomeActivity,
        v: View
    ) {
        if (PlayerMedia3Service.featureAdvertisement) {
            if (PlayerMedia3Service.userPremium) {
                val player = PlayerMedia3Service.serviceInstance?.player
                var audioIdx = player?.currentMediaItemIndex ?: 0
                // Inside the premium branch the advertisement condition is false, so audioIdx
                // stays the player's own index.
                audioIdx = if (!PlayerMedia3Service.userPremium && PlayerMedia3Service.featureAdvertisement) getRealAudioIndex(audioIdx) else audioIdx
                var media: Any? = null
                modulePlaying?.let {
                    media = it.audios[audioIdx]
                }
                // A playlist overrides the module when both are set; the cast below requires at
                // least one of them.
                playlistPlaying?.let {
                    media = it.audios[audioIdx]
                }
                // Skip 15 seconds ahead, but never past the end of the audio (duration is in seconds)
                val time = (PlayerMedia3Service.serviceInstance?.player?.currentPosition ?: 0L) + 15_000
                // For example, at 50000 ms in a 60 s audio the target 65000 is past 60000, so the
                // seek goes to 60000, the very end.
                val dependencies = media as AudioWithDependencies
                if (time >= (dependencies.audio.audioDuration * 1000L)) {
                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                        PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                            ?: 0, dependencies.audio.audioDuration * 1000L
                    )
                } else {
                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                        PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                            ?: 0, time
                    )
                }
            } else {
                nextAlertDialog?.dismiss()
                nextAlertDialog = showNextPlanDialog(
                    nextPlanForwardHandler
                )
            }
        } else {
            val player = PlayerMedia3Service.serviceInstance?.player
            var audioIdx = player?.currentMediaItemIndex ?: 0
            audioIdx = if (!PlayerMedia3Service.userPremium && PlayerMedia3Service.featureAdvertisement) getRealAudioIndex(audioIdx) else audioIdx
            var media: Any? = null
            modulePlaying?.let {
                media = it.audios[audioIdx]
            }
            playlistPlaying?.let {
                media = it.audios[audioIdx]
            }
            // Skip 15 seconds ahead, but never past the end of the audio (duration is in seconds)
            val time = (PlayerMedia3Service.serviceInstance?.player?.currentPosition ?: 0L) + 15_000
            val dependencies = media as AudioWithDependencies
            if (time >= (dependencies.audio.audioDuration * 1000L)) {
                PlayerMedia3Service.serviceInstance?.player?.seekTo(
                    PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                        ?: 0, dependencies.audio.audioDuration * 1000L
                )
            } else {
                PlayerMedia3Service.serviceInstance?.player?.seekTo(
                    PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                        ?: 0, time
                )
            }
        }
    }

    private val nextPlanAltHandler: () -> Unit = {
        nextAlertDialog?.dismiss()
    }

    /**
     * Advances one item. With advertisements, a premium user on the module's last audio instead
     * loads the course, ignores it and pauses; without advertisements, that applies to every user.
     * A playlist always advances, and both parts run when both are set.
     */
    private fun onNextClick(
        activity: HomeActivity,
        v: View
    ) {
        if (PlayerMedia3Service.featureAdvertisement) {
            modulePlaying?.let { module ->
                val audioIdx = PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0
                // The same index mapping as elsewhere; getRealAudioIndex returns its argument.
                val realIdx = if (!PlayerMedia3Service.userPremium && PlayerMedia3Service.featureAdvertisement) getRealAudioIndex(audioIdx) else audioIdx
                // On the last audio of the module the course is loaded instead of skipping
                if (PlayerMedia3Service.userPremium && realIdx == (module.audios.size - 1)) {
                    homeViewModel.getCourseLocal(module.module.idCourseModule) { _ ->
                        PlayerMedia3Service.serviceInstance?.player?.pause()
                    }
                } else {
                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                        (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                            ?: 0) + 1, 0L
                    )
                }
            }
            playlistPlaying?.let {
                PlayerMedia3Service.serviceInstance?.player?.seekTo(
                    (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                        ?: 0) + 1, 0L
                )
            }
        } else {
            modulePlaying?.let { module ->
                val audioIdx = PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0
                // On the last audio of the module the course is loaded instead of skipping
                if (audioIdx == (module.audios.size - 1)) {
                    homeViewModel.getCourseLocal(module.module.idCourseModule) { _ ->
                        PlayerMedia3Service.serviceInstance?.player?.pause()
                    }
                } else {
                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                        (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                            ?: 0) + 1, 0L
                    )
                }
            }
            playlistPlaying?.let {
                PlayerMedia3Service.serviceInstance?.player?.seekTo(
                    (PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                        ?: 0) + 1, 0L
                )
            }
        }
    }

    /**
     * Goes back 15 seconds in the current audio, or to its start when fewer than 15 seconds have
     * played: at 10000 ms the target of -5000 becomes 0. In advertisement mode, non-premium users
     * get the plan dialog, dismissed through nextPlanAltHandler.
     */
    private fun onRewindAltClick(
        activity: HomeActivity,
        it: View
    ) {
        if (PlayerMedia3Service.featureAdvertisement) {
            if (PlayerMedia3Service.userPremium) {
                // Go back 15 seconds, or to the start of the audio
                val time = (PlayerMedia3Service.serviceInstance?.player?.currentPosition ?: 0L) - 15_000
                if (time <= 0) {
                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                        PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                            ?: 0, 0L
                    )

                } else {
                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                        PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                            ?: 0, time
                    )
                }
            } else {
                nextAlertDialog?.dismiss()
                nextAlertDialog = showNextPlanDialog(
                    nextPlanAltHandler
                )
            }
        } else {
            // Go back 15 seconds, or to the start of the audio
            val time = (PlayerMedia3Service.serviceInstance?.player?.currentPosition ?: 0L) - 15_000
            if (time <= 0) {
                PlayerMedia3Service.serviceInstance?.player?.seekTo(
                    PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                        ?: 0, 0L
                )

            } else {
                PlayerMedia3Service.serviceInstance?.player?.seekTo(
                    PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                        ?: 0, time
                )
            }
        }
    }

    /**
     * Same as onRewindAltClick, except that the dialog is dismissed through nextPlanHandler. That
     * property is declared further down but initialised with the activity, before any click can
     * run.
     */
    private fun onRewindClick(
        activity: HomeActivity,
        it: View
    ) {
        if (PlayerMedia3Service.featureAdvertisement) {
            if (PlayerMedia3Service.userPremium) {
                // Go back 15 seconds, or to the start of the audio
                val time = (PlayerMedia3Service.serviceInstance?.player?.currentPosition ?: 0L) - 15_000
                if (time <= 0) {
                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                        PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                            ?: 0, 0L
                    )

                } else {
                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                        PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                            ?: 0, time
                    )
                }
            } else {
                nextAlertDialog?.dismiss()
                nextAlertDialog = showNextPlanDialog(
                    nextPlanHandler
                )
            }
        } else {
            // Go back 15 seconds, or to the start of the audio
            val time = (PlayerMedia3Service.serviceInstance?.player?.currentPosition ?: 0L) - 15_000
            if (time <= 0) {
                PlayerMedia3Service.serviceInstance?.player?.seekTo(
                    PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                        ?: 0, 0L
                )

            } else {
                PlayerMedia3Service.serviceInstance?.player?.seekTo(
                    PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex
                        ?: 0, time
                )
            }
        }
    }

    private val nextPlanHandler: () -> Unit = {
        nextAlertDialog?.dismiss()
    }

    /**
     * The list is ignored; the reader is rebuilt from the current audio.
     */
    fun onSubtitlesChanged(list: List<*>) {
        updateSubtitleOpenUi()
    }

    /**
     * Skips 15 seconds forward, clamped to the audio's length. Non-premium users in advertisement
     * mode get the plan dialog instead, and the lambda given to it calls this method again. The
     * seek happens then only if userPremium has become true; otherwise the dialog opens once more.
     */
    fun onSeekClick(view: View) {
        if (PlayerMedia3Service.featureAdvertisement && !PlayerMedia3Service.userPremium){
            nextAlertDialog?.dismiss()
            nextAlertDialog = showNextPlanDialog {
                onSeekClick(view)
            }
            return
        }
        val idx = PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0
        val realIdx =
            if (!PlayerMedia3Service.userPremium && PlayerMedia3Service.featureAdvertisement)
                getRealAudioIndex(idx)
            else
                idx

        // A playlist em reprodução tem prioridade sobre o módulo
        var audioSelected = modulePlaying?.audios?.get(
            realIdx
        )
        if (playlistPlaying != null) {
            audioSelected = playlistPlaying?.audios?.get(
                realIdx
            )
        }
        // For example, at 100000 ms in a 110 s audio the target 115000 passes 110000, so the seek
        // lands at 110000. audioSelected!! requires a module or playlist with an audio at this
        // index.
        var currentPosition = (PlayerMedia3Service.serviceInstance?.player?.currentPosition
            ?: 0L) + 15000
        if (currentPosition >= audioSelected!!.audio.audioDuration * 1000) {
            PlayerMedia3Service.serviceInstance?.player?.seekTo(
                PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0,
                audioSelected.audio.audioDuration * 1000
            )
        } else {
            PlayerMedia3Service.serviceInstance?.player?.seekTo(
                PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0,
                currentPosition
            )
        }
    }


    /**
     * Each option stores the speed in the service's static field, calls flushAudioData and
     * recreates the activity. Recreation runs onDestroy, which releases the controller and calls
     * stopSelf on the service, and then onCreate connects a new controller.
     */
    fun onSpeedClick(view: View) {
        var dialog = SelectOptionsDialog(
            listOf(
                SelectOption(title = "0.6x", listener = {
                    PlayerMedia3Service.speed = 0.6f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "0.8x", listener = {
                    PlayerMedia3Service.speed = 0.8f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "1x", listener = {
                    PlayerMedia3Service.speed = 1.0f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "1.10x", listener = {
                    PlayerMedia3Service.speed = 1.10f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "1.15x", listener = {
                    PlayerMedia3Service.speed = 1.15f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "1.25x", listener = {
                    PlayerMedia3Service.speed = 1.25f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "1.5x", listener = {
                    PlayerMedia3Service.speed = 1.5f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "1.75x", listener = {
                    PlayerMedia3Service.speed = 1.75f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "2x", listener = {
                    PlayerMedia3Service.speed = 2.0f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "2.25x", listener = {
                    PlayerMedia3Service.speed = 2.25f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "2.5x", listener = {
                    PlayerMedia3Service.speed = 2.5f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "2.75x", listener = {
                    PlayerMedia3Service.speed = 2.75f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "3x", listener = {
                    PlayerMedia3Service.speed = 3.0f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
            )
        )
        dialog.show(supportFragmentManager, "SELECT_SPEED_DIALOG")
    }

    /**
     * The same options and effects as onSpeedClick.
     */
    fun onSpeedClickSecond(view: View) {
        var dialog = SelectOptionsDialog(
            listOf(
                SelectOption(title = "0.6x", listener = {
                    PlayerMedia3Service.speed = 0.6f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "0.8x", listener = {
                    PlayerMedia3Service.speed = 0.8f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "1x", listener = {
                    PlayerMedia3Service.speed = 1.0f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "1.10x", listener = {
                    PlayerMedia3Service.speed = 1.10f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "1.15x", listener = {
                    PlayerMedia3Service.speed = 1.15f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "1.25x", listener = {
                    PlayerMedia3Service.speed = 1.25f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "1.5x", listener = {
                    PlayerMedia3Service.speed = 1.5f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "1.75x", listener = {
                    PlayerMedia3Service.speed = 1.75f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "2x", listener = {
                    PlayerMedia3Service.speed = 2.0f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "2.25x", listener = {
                    PlayerMedia3Service.speed = 2.25f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "2.5x", listener = {
                    PlayerMedia3Service.speed = 2.5f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "2.75x", listener = {
                    PlayerMedia3Service.speed = 2.75f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "3x", listener = {
                    PlayerMedia3Service.speed = 3.0f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
            )
        )
        dialog.show(supportFragmentManager, "SELECT_SPEED_DIALOG")
    }

    /**
     * Builds a plain-text share message with the title and id of the audio highlighted in the
     * list. The audio is read from the adapter's data and audioPlayingIndex, not from the player,
     * and nothing is shared when neither list is set.
     */
    fun onShareClick(view: View) {
        // The let block yields the module's audio at the highlighted index, and run gives null
        // when there is no module.
        val audioSelected =
            adapter.moduleWithDependencies?.let { adapter.moduleWithDependencies?.audios?.get(adapter.audioPlayingIndex) }
                ?: kotlin.run { null }

        val playlistAudioSelected = if (adapter.playlistWithDependencies == null) null else {
            adapter.playlistWithDependencies?.audios?.get(adapter.audioPlayingIndex)
        }
        // A playlist, quando existe, substitui o áudio do módulo
        val selected = if (adapter.playlistWithDependencies == null) audioSelected else playlistAudioSelected
        if (selected != null) {
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing URL")
            sendIntent.putExtra(
                Intent.EXTRA_TEXT,
                "Achei o conteúdo desse áudio importante, escute também: ${selected.audio.title}\nhttps://share.audioapp.example/track/${selected.audio.idAudio}"
            )
            // createChooser always shows the app picker, with the given title.
            startActivity(Intent.createChooser(sendIntent, "Share URL"))
        }
    }


    /**
     * The same options and effects as onSpeedClick.
     */
    fun onSpeedClickThird(view: View) {
        var dialog = SelectOptionsDialog(
            listOf(
                SelectOption(title = "0.6x", listener = {
                    PlayerMedia3Service.speed = 0.6f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "0.8x", listener = {
                    PlayerMedia3Service.speed = 0.8f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "1x", listener = {
                    PlayerMedia3Service.speed = 1.0f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "1.10x", listener = {
                    PlayerMedia3Service.speed = 1.10f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "1.15x", listener = {
                    PlayerMedia3Service.speed = 1.15f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "1.25x", listener = {
                    PlayerMedia3Service.speed = 1.25f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "1.5x", listener = {
                    PlayerMedia3Service.speed = 1.5f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "1.75x", listener = {
                    PlayerMedia3Service.speed = 1.75f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "2x", listener = {
                    PlayerMedia3Service.speed = 2.0f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "2.25x", listener = {
                    PlayerMedia3Service.speed = 2.25f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "2.5x", listener = {
                    PlayerMedia3Service.speed = 2.5f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "2.75x", listener = {
                    PlayerMedia3Service.speed = 2.75f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "3x", listener = {
                    PlayerMedia3Service.speed = 3.0f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
            )
        )
        dialog.show(supportFragmentManager, "SELECT_SPEED_DIALOG")
    }

    /**
     * The same options and effects as onSpeedClick.
     */
    fun onSpeedClickFourth(view: View) {
        var dialog = SelectOptionsDialog(
            listOf(
                SelectOption(title = "0.6x", listener = {
                    PlayerMedia3Service.speed = 0.6f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "0.8x", listener = {
                    PlayerMedia3Service.speed = 0.8f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "1x", listener = {
                    PlayerMedia3Service.speed = 1.0f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "1.10x", listener = {
                    PlayerMedia3Service.speed = 1.10f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "1.15x", listener = {
                    PlayerMedia3Service.speed = 1.15f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "1.25x", listener = {
                    PlayerMedia3Service.speed = 1.25f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "1.5x", listener = {
                    PlayerMedia3Service.speed = 1.5f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "1.75x", listener = {
                    PlayerMedia3Service.speed = 1.75f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "2x", listener = {
                    PlayerMedia3Service.speed = 2.0f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "2.25x", listener = {
                    PlayerMedia3Service.speed = 2.25f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "2.5x", listener = {
                    PlayerMedia3Service.speed = 2.5f; PlayerMedia3Service.flushAudioData();
                    this.recreate()
                }),
                SelectOption(title = "2.75x", listener = {
                    PlayerMedia3Service.speed = 2.75f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
                SelectOption(title = "3x", listener = {
                    PlayerMedia3Service.speed = 3.0f; PlayerMedia3Service.flushAudioData(); this.recreate()
                }),
            )
        )
        dialog.show(supportFragmentManager, "SELECT_SPEED_DIALOG")
    }

    /**
     * This is gated like onSeekClick, but the plan dialog's button leads to the plans; repeatMode
     * is only set once the user is premium or the advertisement feature is off.
     */
    fun onRepeatAllClick(view: View) {
        if (PlayerMedia3Service.featureAdvertisement && !PlayerMedia3Service.userPremium){
            showRepeatPlanDialog(RepeatAllPlanBillingRequest(this))
            return
        }
        PlayerMedia3Service.serviceInstance?.player?.repeatMode = Player.REPEAT_MODE_ALL
    }

    /**
     * The same gate as onRepeatAllClick, setting single-item repeat.
     */
    fun onRepeatOneClick(view: View) {
        if (PlayerMedia3Service.featureAdvertisement && !PlayerMedia3Service.userPremium){
            showRepeatPlanDialog(RepeatOnePlanBillingRequest(this))
            return
        }
        PlayerMedia3Service.serviceInstance?.player?.repeatMode = Player.REPEAT_MODE_ONE
    }

    /**
     * The same gate, turning repeat off.
     */
    fun onRepeatOffClick(view: View) {
        if (PlayerMedia3Service.featureAdvertisement && !PlayerMedia3Service.userPremium){
            showRepeatPlanDialog(RepeatOffPlanBillingRequest(this))
            return
        }
        PlayerMedia3Service.serviceInstance?.player?.repeatMode = Player.REPEAT_MODE_OFF

    }

    /**
     * Applies a stored config once per resume. When the config names an audio, the lock is set, so
     * later configs return here until registerBroadcasts clears it. A config without an audio
     * still updates speed, repeat and brightness, but leaves the mini player hidden and the lock
     * off.
     */
    private fun applyPlayerConfig(config: PlayerConfig) {
        if (PlayerMedia3Service.playerLocked)
            return

        subtitleBrightnessColor = config.subtitleBrightnessColor ?: 8

        // Non-premium users always see 1.0 here, whatever speed the config stores.
        findViewById<TextView>(R.id.player_speed).text = if (PlayerMedia3Service.userPremium) config.speed.toString() else "1.0"
        findViewById<TextView>(R.id.player_speed_side).text = if (PlayerMedia3Service.userPremium) config.speed.toString() else "1.0"
        findViewById<TextView>(R.id.full_player_speed).text = if (PlayerMedia3Service.userPremium) config.speed.toString() else "1.0"
        findViewById<AppCompatTextView>(R.id.full_player_subtitle_speed).text = if (PlayerMedia3Service.userPremium) config.speed.toString() else "1.0"

        // Only the repeat icons change here; the player's repeat mode itself is not set.
        updateRepeatMode(config.repeatMode)

        // Both mini players start hidden and the separator shown; the players come back below only
        // when the config names an audio.
        findViewById<LinearLayout>(R.id.player_container).visibility = GONE
        findViewById<LinearLayout>(R.id.player_container_side).visibility = GONE
        findViewById<RelativeLayout>(R.id.container_separator_menu).visibility = VISIBLE

        config.audioId?.let {
            // The stored audio's notes are requested before the module or playlist loads; the
            // reader and the notes observer both read homeViewModel.notes.
            homeViewModel.getNotes(it)
            PlayerMedia3Service.playerLocked = true

            // Any other orientation value leaves both mini players hidden.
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

            // A config may name a module, a playlist or both; each loads through its own callback,
            // which is given this activity, the config and the id.
            config.moduleId?.let {
                homeViewModel.getModule(it, true, ModuleLoadedCallback(this, config, it))
            }

            config.playlistId?.let {
                homeViewModel.getPlaylist(it, PlaylistLoadedCallback(this, config, it))
            }

        }
    }


    /**
     * Asks for POST_NOTIFICATIONS, a permission that exists from API 33. When a rationale should
     * be shown, the prompt comes only at counts 0, 45, 90 and so on, and bumps the counter first
     * so the same count does not repeat it. Otherwise the system request goes out directly with
     * request code 5.
     */
    private fun showNotificationPermissionPrompt(openCount: Int) {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // shouldShowRequestPermissionRationale is false both before the first request and
            // after the user chose not to be asked again, so both cases take the direct request.
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {
                // Only prompt when the count is a multiple of 45
                if (openCount % 45 == 0) {
                    try {
                        val sharedPref = applicationContext.getSharedPreferences("SHARED_DATA", Context.MODE_PRIVATE)
                        with(sharedPref.edit()) {
                            // The counter is read again inside the editor block, and apply writes
                            // it in the background.
                            val openAppCount = sharedPref.getInt("APP_OPEN_COUNT", 0) + 1
                            putInt("APP_OPEN_COUNT", openAppCount)
                            apply()
                        }
                    } catch (e: Exception) { }

                    // Declining runs NoOpAction; confirming runs a
                    // PostNotificationPermissionRequest built with this activity.
                    showConfirmMessage("Receba grátis notificações sobre a publicação dos seus editais favoritos! Clique em confirmar e ative esta cortesia do AppExemplo!", NoOpAction, PostNotificationPermissionRequest(this))
                }
            } else {
                requestPermissions(arrayOf(android.Manifest.permission.POST_NOTIFICATIONS), 5)
            }
        }
    }

    /**
     * Handles intents delivered to the running activity. getIntent is not replaced here, so it
     * still returns the launch intent. An OPEN_FULL_PLAYER extra opens the full player whatever
     * its value.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        handleNotification(intent)
        handleDeepLink(intent)

        if (intent != null && intent.hasExtra("OPEN_FULL_PLAYER")) {
            findViewById<LinearLayout>(R.id.player_container_full).visibility = VISIBLE
            disableScreenshot()
        }
    }

    /**
     * Re-registers the receivers and re-attaches the listener each time the activity comes back to
     * the front.
     */
    override fun onResume() {
        super.onResume()
        registerBroadcasts()
    }

    /**
     * Re-attaches this activity to the service, unlocks applyPlayerConfig, swaps in new receivers
     * and redraws the player.
     */
    private fun registerBroadcasts() {
        PlayerMedia3Service.playerListener = this
        // Clearing the lock lets the next config that reaches applyPlayerConfig be applied in
        // full.
        PlayerMedia3Service.playerLocked = false

        // Receivers may not be registered at this point
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, and all six calls share one try, so the first failure skips the rest.
            // After a pause, the notes and logout receivers are removed here, and the call for the
            // module receiver, already removed in onPause, ends the block. The three receivers
            // after it were removed in onPause as well.
            unregisterReceiver(updateNotesBroadcastReceiver)
            unregisterReceiver(logoutBroadcastReceiver)
            unregisterReceiver(moduleBroadcastReceiver)
            unregisterReceiver(moduleNotificationBroadcastReceiver)
            unregisterReceiver(playlistBroadcastReceiver)
            unregisterReceiver(progressChangedBroadcastReceiver)
        } catch (e: Exception) {
            print(e)
        }

        // New instances on every call, each built with this activity.
        progressChangedBroadcastReceiver = ModulePlayingReceiver(this)
        moduleBroadcastReceiver = AudioPlayRequestReceiver(this)
        moduleNotificationBroadcastReceiver = NotificationPlayReceiver(this)
        playlistBroadcastReceiver = PlaylistReceiver(this)
        updateNotesBroadcastReceiver = UpdateNotesReceiver(this)
        logoutBroadcastReceiver = LogoutReceiver(this)

        // The action strings the receivers listen for; RegisterBroadcastUtils carries out each
        // registration.
        RegisterBroadcastUtils.registerReceiver(this, moduleBroadcastReceiver, IntentFilter("action.play.module"))
        RegisterBroadcastUtils.registerReceiver(this, moduleNotificationBroadcastReceiver, IntentFilter("action.play.module.notification"))
        RegisterBroadcastUtils.registerReceiver(this, playlistBroadcastReceiver, IntentFilter("action.play.playlist"))
        RegisterBroadcastUtils.registerReceiver(this, logoutBroadcastReceiver, IntentFilter("action.logout.user"))
        RegisterBroadcastUtils.registerReceiver(this, updateNotesBroadcastReceiver, IntentFilter("action.update.notes"))
        RegisterBroadcastUtils.registerReceiver(this, progressChangedBroadcastReceiver, IntentFilter("action.progress.changed"))

        // Redraws the controls from the service's current state, which may have changed while the
        // activity was paused.
        updatePlayerUI()
    }

    /**
     * The four playback receivers stop while paused; the notes and logout receivers stay
     * registered until registerBroadcasts or onDestroy.
     */
    override fun onPause() {
        super.onPause()
        unregisterReceiver(moduleBroadcastReceiver)
        unregisterReceiver(moduleNotificationBroadcastReceiver)
        unregisterReceiver(playlistBroadcastReceiver)
        unregisterReceiver(progressChangedBroadcastReceiver)
    }

    /**
     * Releases the controller future, asks the service to stop itself and removes the two
     * receivers still registered; an exception while removing them is printed and ignored.
     */
    override fun onDestroy() {
        // releaseFuture releases a connected controller, or cancels a pending connection and
        // releases it once done.
        controllerFuture?.let { MediaController.releaseFuture(it) }
        PlayerMedia3Service.serviceInstance?.stopSelf()
        try {
            unregisterReceiver(updateNotesBroadcastReceiver)
            unregisterReceiver(logoutBroadcastReceiver)
        } catch (e: Exception) {
            print(e)
        }
        super.onDestroy()
    }

    /**
     * Shows exactly one of the three repeat icons for the known Player modes; any other value
     * leaves them as they are.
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

    // modulePlaying and playlistPlaying choose what the non-ad branch describes. Either one, both or
    // neither may be set; with neither, only the adapter index, buttons and speed are refreshed.

    // Refreshes every player view (full, compact and side) from the service state,
    // the playing module or playlist, and the speed and repeat state.
    private fun updatePlayerUI() {
        // Reads the service's current item; no service or no item counts as not an advertisement.
        val currentAudio = PlayerMedia3Service.serviceInstance?.getCurrentMediaItem()
        val isAdvertisement = currentAudio?.audio?.isAdvertisement ?: false
        // Advertisement: speed and skip controls become invisible, the titles show the ad, and the
        // seek bars lose their seeking. Play and pause disappear as well, so no playback control
        // is left on screen.
        if (isAdvertisement) {
            findViewById<RelativeLayout>(R.id.full_player_speed_container).visibility =
                View.INVISIBLE
            findViewById<RelativeLayout>(R.id.player_speed_container).visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.player_speed_container_side).visibility =
                View.INVISIBLE
            findViewById<RelativeLayout>(R.id.full_player_subtitle_speed_container).visibility =
                View.INVISIBLE
            findViewById<ImageView>(R.id.btn_full_player_next_15).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.btn_full_player_next_15_side).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.btn_full_player_previous_15).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.btn_full_player_previous_15_side).visibility =
                View.INVISIBLE
            findViewById<ImageView>(R.id.btn_full_player_previous).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.btn_full_player_subtitle_previous).visibility =
                View.INVISIBLE
            findViewById<ImageView>(R.id.btn_full_player_next).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.btn_full_player_subtitle_next).visibility =
                View.INVISIBLE

            findViewById<TextView>(R.id.player_full_audio_name).text = currentAudio?.audio?.title
            findViewById<TextView>(R.id.player_title).text = currentAudio?.audio?.title
            findViewById<TextView>(R.id.player_title_side).text = currentAudio?.audio?.title
            findViewById<TextView>(R.id.player_subtitle_title).text = currentAudio?.contentName
            findViewById<TextView>(R.id.player_subtitle_audio_title).text =
                currentAudio?.audio?.title
            findViewById<TextView>(R.id.player_subtitle).text = currentAudio?.contentName
            findViewById<TextView>(R.id.player_subtitle_side).text = currentAudio?.contentName

            val position = PlayerMedia3Service.serviceInstance?.player?.currentPosition ?: 0L
            findViewById<SeekBar>(R.id.full_player_progress).max = 100
            findViewById<SeekBar>(R.id.full_player_subtitle_progress).max = 100
            // Percentage of the ad played: at 30000 ms of a 120 s item, the bars show 100 * 30000
            // / 120000 = 25.
            findViewById<SeekBar>(R.id.full_player_progress).progress =
                ((100 * position) / ((currentAudio?.audio?.audioDuration ?: 0L) * 1000)).toInt()
            findViewById<SeekBar>(R.id.full_player_subtitle_progress).progress =
                ((100 * position) / ((currentAudio?.audio?.audioDuration ?: 0L) * 1000)).toInt()
            // No-op listeners replace the ones installed for audios, so dragging the bars does not
            // seek during an ad.
            findViewById<SeekBar>(R.id.full_player_progress).setOnSeekBarChangeListener(
                object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
                    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                }
            )
            findViewById<SeekBar>(R.id.full_player_subtitle_progress)
                .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
                    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                })

            // toHour receives the position in milliseconds, as a string.
            findViewById<TextView>(R.id.full_player_time).text = toHour(position.toString())
            findViewById<TextView>(R.id.full_player_subtitle_time).text = toHour(position.toString())
            findViewById<TextView>(R.id.full_player_time_left).text = toHour(
                ((currentAudio?.audio?.audioDuration ?: 0L) * 1000 - position).toString()
            )
            findViewById<TextView>(R.id.full_player_subtitle_time_left).text = toHour(
                ((currentAudio?.audio?.audioDuration ?: 0L) * 1000 - position).toString()
            )

            // The mini-player bar is a strip 2 dp high whose width is the screen width times the
            // played fraction: on a 1080 px screen, a quarter played gives 270 px.
            val displayMetrics = DisplayMetrics()
            this.windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels
            val pixels = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics
            )
            val progress = width * position / ((currentAudio?.audio?.audioDuration ?: 0L) * 1000)
            val params = RelativeLayout.LayoutParams(progress.toInt(), pixels.toInt())
            findViewById<RelativeLayout>(R.id.player_progress_container).layoutParams = params
            // The side bar is scaled from the measured width of its background view. That width is
            // 0 until the view has been laid out, which gives a zero-width bar before then.
            val layoutWidth =
                findViewById<RelativeLayout>(R.id.player_progress_container_back_side).measuredWidth
            val pixelsSide = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3f, resources.displayMetrics
            )
            val progressSide =
                layoutWidth * position / ((currentAudio?.audio?.audioDuration ?: 0L) * 1000)
            val paramsSide = RelativeLayout.LayoutParams(progressSide.toInt(), pixelsSide.toInt())
            findViewById<RelativeLayout>(R.id.player_progress_container_side).layoutParams =
                paramsSide

            // Pause is made invisible and play gone, so neither button can be tapped.
            findViewById<ImageView>(R.id.btn_player_pause).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.btn_player_pause_side).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.btn_player_play).visibility = View.GONE
            findViewById<ImageView>(R.id.btn_player_play_side).visibility = View.GONE
            findViewById<ImageView>(R.id.btn_full_player_pause).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.btn_full_player_subtitle_pause).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.btn_full_player_play).visibility = View.GONE
            findViewById<ImageView>(R.id.btn_full_player_subtitle_play).visibility = View.GONE

            findViewById<TextView>(R.id.player_speed).text =
                PlayerMedia3Service.serviceInstance?.player?.playbackParameters?.speed?.toString() ?: "1.0"
            findViewById<TextView>(R.id.player_speed_side).text =
                PlayerMedia3Service.serviceInstance?.player?.playbackParameters?.speed?.toString() ?: "1.0"
            findViewById<TextView>(R.id.full_player_speed).text =
                PlayerMedia3Service.serviceInstance?.player?.playbackParameters?.speed?.toString() ?: "1.0"
            findViewById<AppCompatTextView>(R.id.full_player_subtitle_speed).text =
                PlayerMedia3Service.serviceInstance?.player?.playbackParameters?.speed?.toString() ?: "1.0"
            // The icons follow the player's current repeat mode, or off when there is no service.
            val repeatMode = PlayerMedia3Service.serviceInstance?.player?.repeatMode 
                ?: Player.REPEAT_MODE_OFF
            updateRepeatMode(repeatMode)
        } else {
            // Audio: speed and seek-increment buttons come back; previous and next are handled
            // only in the playlist part below.
            findViewById<RelativeLayout>(R.id.full_player_speed_container).visibility =
                View.VISIBLE
            findViewById<RelativeLayout>(R.id.player_speed_container).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.player_speed_container_side).visibility =
                View.VISIBLE
            findViewById<RelativeLayout>(R.id.full_player_subtitle_speed_container).visibility =
                View.VISIBLE

            findViewById<ImageView>(R.id.btn_full_player_next_15).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.btn_full_player_next_15_side).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.btn_full_player_previous_15).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.btn_full_player_previous_15_side).visibility = View.VISIBLE

            // Seleciona o item no PlayerAdapter
            var audioIdx = PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0
            if (!PlayerMedia3Service.userPremium && PlayerMedia3Service.featureAdvertisement) {
                audioIdx = getRealAudioIndex(audioIdx)
            }
            // Moves the list highlight; the setter rebinds the whole list on every refresh.
            adapter.audioPlayingIndex = audioIdx
            modulePlaying?.also { module ->
                if (module.audios.count() > audioIdx) {
                    // Only when the index lies inside the module's list; otherwise the module part
                    // draws nothing.
                    val audioPlaying = module.audios.get(audioIdx)
                    // The callback stores the loaded course on a copy of the module that becomes
                    // modulePlaying, and re-selects the adapter row. The titles set just below read
                    // module.course as it stands at this moment, and later refreshes see the stored
                    // course.
                    homeViewModel.getCourseLocal(
                        module.module.idCourseModule
                    ) { course ->
                        modulePlaying = module.copy(course = CourseWithAuthor(course.course, course.author))
                        adapter.audioPlayingIndex = audioIdx
                    }

                    findViewById<TextView>(R.id.full_player_title).text =
                        module.course?.course?.title
                    findViewById<TextView>(R.id.player_full_audio_name).text =
                        audioPlaying.audio.title
                    findViewById<TextView>(R.id.player_title).text =
                        module.course?.course?.title + " - " + module.module.name
                    findViewById<TextView>(R.id.player_title_side).text =
                        module.course?.course?.title + " - " + module.module.name
                    findViewById<TextView>(R.id.player_subtitle_title).text =
                        module.course?.course?.title + " - " + module.module.name
                    findViewById<TextView>(R.id.player_subtitle_audio_title).text =
                        audioPlaying.audio.title
                    findViewById<TextView>(R.id.player_subtitle).text = audioPlaying.audio.title
                    findViewById<TextView>(R.id.player_subtitle_side).text = audioPlaying.audio.title

                    val position = PlayerMedia3Service.serviceInstance?.player?.currentPosition ?: 0L

                    findViewById<SeekBar>(R.id.full_player_progress).max = 100
                    findViewById<SeekBar>(R.id.full_player_subtitle_progress).max = 100
                    // Played percentage, with audioDuration in seconds: 90000 ms of a 360 s audio
                    // shows 25.
                    findViewById<SeekBar>(R.id.full_player_progress).progress =
                        ((100 * position) / (audioPlaying.audio.audioDuration * 1000)).toInt()
                    findViewById<SeekBar>(R.id.full_player_subtitle_progress).progress =
                        ((100 * position) / (audioPlaying.audio.audioDuration * 1000)).toInt()
                    // The listeners are reinstalled on each refresh and capture this audio. Only
                    // user drags seek: progress 40 on a 300 s audio seeks to 40 * 300 * 1000 / 100
                    // = 120000 ms within the current item, and the UI is redrawn at once.
                    findViewById<SeekBar>(R.id.full_player_progress).setOnSeekBarChangeListener(
                        object : SeekBar.OnSeekBarChangeListener {
                            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                                if (fromUser) {
                                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                                        progress * audioPlaying.audio.audioDuration * 1000 / 100
                                    )
                                    updatePlayerUI()
                                }
                            }

                            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                        }
                    )
                    findViewById<SeekBar>(R.id.full_player_subtitle_progress).setOnSeekBarChangeListener(
                        object : SeekBar.OnSeekBarChangeListener {
                            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                                if (fromUser) {
                                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                                        progress * audioPlaying.audio.audioDuration * 1000 / 100
                                    )
                                    updatePlayerUI()
                                }
                            }

                            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                        }
                    )
                    findViewById<TextView>(R.id.full_player_time).text =
                        toHour(position.toString())
                    findViewById<TextView>(R.id.full_player_subtitle_time).text =
                        toHour(position.toString())
                    findViewById<TextView>(R.id.full_player_time_left).text = toHour(
                        (audioPlaying.audio.audioDuration * 1000 - position).toString()
                    )
                    findViewById<TextView>(R.id.full_player_subtitle_time_left).text = toHour(
                        (audioPlaying.audio.audioDuration * 1000 - position).toString()
                    )

                    // Mini bar as in the advertisement case: screen width times played fraction, 2
                    // dp high.
                    val displayMetrics1 = DisplayMetrics()
                    this.windowManager.defaultDisplay.getMetrics(displayMetrics1)
                    val width1 = displayMetrics1.widthPixels
                    val pixels1 = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics
                    )
                    val progress1 = width1 * position / (audioPlaying.audio.audioDuration * 1000)

                    val params1 = RelativeLayout.LayoutParams(progress1.toInt(), pixels1.toInt())
                    findViewById<RelativeLayout>(R.id.player_progress_container).layoutParams =
                        params1

                    // Side bar scaled from the measured width of its background, 3 dp high.
                    val layoutWidth =
                        findViewById<RelativeLayout>(R.id.player_progress_container_back_side).measuredWidth
                    val pixelsSide = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 3f, resources.displayMetrics
                    )
                    val progressSide =
                        layoutWidth * position / (audioPlaying.audio.audioDuration * 1000)
                    val paramsSide = RelativeLayout.LayoutParams(
                        progressSide.toInt(),
                        pixelsSide.toInt()
                    )
                    findViewById<RelativeLayout>(R.id.player_progress_container_side).layoutParams =
                        paramsSide
                }
            }
            // The playlist part runs after the module part, so when both are set its titles and
            // bars are the ones left on screen.
            playlistPlaying?.also { playlist ->
                if (audioIdx >= 0 && audioIdx < playlist.audios.count()) {
                    val audioPlaying = playlist.audios.get(audioIdx)
                    // Next disappears on the last item and previous on the first, so a one-audio
                    // playlist shows neither.
                    val hiddenNext = audioIdx == playlist.audios.count() - 1
                    if (hiddenNext) {
                        findViewById<ImageView>(R.id.btn_full_player_next).visibility =
                            View.INVISIBLE
                        findViewById<ImageView>(R.id.btn_full_player_subtitle_next).visibility =
                            View.INVISIBLE
                    } else if (!hiddenNext) {
                        findViewById<ImageView>(R.id.btn_full_player_next).visibility =
                            View.VISIBLE
                        findViewById<ImageView>(R.id.btn_full_player_subtitle_next).visibility =
                            View.VISIBLE
                    }
                    val hiddenPrevious = audioIdx == 0
                    if (hiddenPrevious) {
                        findViewById<ImageView>(R.id.btn_full_player_previous).visibility =
                            View.INVISIBLE
                        findViewById<ImageView>(R.id.btn_full_player_subtitle_previous).visibility =
                            View.INVISIBLE
                    } else if (!hiddenPrevious) {
                        findViewById<ImageView>(R.id.btn_full_player_previous).visibility =
                            View.VISIBLE
                        findViewById<ImageView>(R.id.btn_full_player_subtitle_previous).visibility =
                            View.VISIBLE
                    }
                    findViewById<TextView>(R.id.full_player_title).text =
                        playlist.playlist.title
                    findViewById<TextView>(R.id.player_full_audio_name).text =
                        audioPlaying.audio.title
                    findViewById<TextView>(R.id.player_title).text =
                        playlist.playlist.title
                    findViewById<TextView>(R.id.player_title_side).text =
                        playlist.playlist.title
                    findViewById<TextView>(R.id.player_subtitle_title).text =
                        playlist.playlist.title
                    findViewById<TextView>(R.id.player_subtitle_audio_title).text =
                        audioPlaying.audio.title
                    findViewById<TextView>(R.id.player_subtitle).text = audioPlaying.audio.title
                    findViewById<TextView>(R.id.player_subtitle_side).text = audioPlaying.audio.title

                    val position = PlayerMedia3Service.serviceInstance?.player?.currentPosition ?: 0L

                    findViewById<SeekBar>(R.id.full_player_progress).max = 100
                    findViewById<SeekBar>(R.id.full_player_subtitle_progress).max = 100
                    findViewById<SeekBar>(R.id.full_player_progress).progress =
                        ((100 * position) / (audioPlaying.audio.audioDuration * 1000)).toInt()
                    findViewById<SeekBar>(R.id.full_player_subtitle_progress).progress =
                        ((100 * position) / (audioPlaying.audio.audioDuration * 1000)).toInt()
                    // The same seeking rule as for a module.
                    findViewById<SeekBar>(R.id.full_player_progress).setOnSeekBarChangeListener(
                        object : SeekBar.OnSeekBarChangeListener {
                            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                                if (fromUser) {
                                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                                        progress * audioPlaying.audio.audioDuration * 1000 / 100
                                    )
                                    updatePlayerUI()
                                }
                            }

                            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                        }
                    )
                    findViewById<SeekBar>(R.id.full_player_subtitle_progress).setOnSeekBarChangeListener(
                        object : SeekBar.OnSeekBarChangeListener {
                            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                                if (fromUser) {
                                    PlayerMedia3Service.serviceInstance?.player?.seekTo(
                                        progress * audioPlaying.audio.audioDuration * 1000 / 100
                                    )
                                    updatePlayerUI()
                                }
                            }

                            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                        }
                    )
                    findViewById<TextView>(R.id.full_player_time).text =
                        toHour(position.toString())
                    findViewById<TextView>(R.id.full_player_subtitle_time).text =
                        toHour(position.toString())
                    findViewById<TextView>(R.id.full_player_time_left).text = toHour(
                        (audioPlaying.audio.audioDuration * 1000 - position).toString()
                    )
                    findViewById<TextView>(R.id.full_player_subtitle_time_left).text = toHour(
                        (audioPlaying.audio.audioDuration * 1000 - position).toString()
                    )

                    val displayMetrics1 = DisplayMetrics()
                    this.windowManager.defaultDisplay.getMetrics(displayMetrics1)
                    val width1 = displayMetrics1.widthPixels
                    val pixels1 = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics
                    )
                    // Only the mini bar is updated here; the side bar keeps its last width.
                    val progress1 = width1 * position / (audioPlaying.audio.audioDuration * 1000)

                    val params1 = RelativeLayout.LayoutParams(progress1.toInt(), pixels1.toInt())
                    findViewById<RelativeLayout>(R.id.player_progress_container).layoutParams =
                        params1
                }
            }
            // Play and pause swap with the player's state; no service counts as not playing.
            if (PlayerMedia3Service.serviceInstance?.player?.isPlaying ?: false) {
                findViewById<ImageView>(R.id.btn_player_pause).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.btn_player_pause_side).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.btn_player_play).visibility = View.GONE
                findViewById<ImageView>(R.id.btn_player_play_side).visibility = View.GONE
                findViewById<ImageView>(R.id.btn_full_player_pause).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.btn_full_player_subtitle_pause).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.btn_full_player_play).visibility = View.GONE
                findViewById<ImageView>(R.id.btn_full_player_subtitle_play).visibility = View.GONE
            } else if (!(PlayerMedia3Service.serviceInstance?.player?.isPlaying
                    ?: false)
            ) {
                findViewById<ImageView>(R.id.btn_player_pause).visibility = View.GONE
                findViewById<ImageView>(R.id.btn_player_pause_side).visibility = View.GONE
                findViewById<ImageView>(R.id.btn_player_play).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.btn_player_play_side).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.btn_full_player_pause).visibility = View.GONE
                findViewById<ImageView>(R.id.btn_full_player_subtitle_pause).visibility = View.GONE
                findViewById<ImageView>(R.id.btn_full_player_play).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.btn_full_player_subtitle_play).visibility = View.VISIBLE
            }

            // The labels show the player's actual speed, so values written by applyPlayerConfig
            // are replaced on the next refresh.
            findViewById<TextView>(R.id.player_speed).text =
                PlayerMedia3Service.serviceInstance?.player?.playbackParameters?.speed?.toString() ?: "1.0"
            findViewById<TextView>(R.id.player_speed_side).text =
                PlayerMedia3Service.serviceInstance?.player?.playbackParameters?.speed?.toString() ?: "1.0"
            findViewById<TextView>(R.id.full_player_speed).text =
                PlayerMedia3Service.serviceInstance?.player?.playbackParameters?.speed?.toString() ?: "1.0"
            findViewById<AppCompatTextView>(R.id.full_player_subtitle_speed).text =
                PlayerMedia3Service.serviceInstance?.player?.playbackParameters?.speed?.toString() ?: "1.0"
            val repeatMode = PlayerMedia3Service.serviceInstance?.player?.repeatMode 
                ?: Player.REPEAT_MODE_OFF
            updateRepeatMode(repeatMode)
        }
    }
    /**
     * When an item that is not an advertisement starts playing, the matching audio is marked as
     * played through onMarkAudioPlayed's direct path. The UI is redrawn in every case, pauses and
     * ads included.
     */
    override fun onPlayingChanged(isPlaying: Boolean) {
        if (!(PlayerMedia3Service.serviceInstance?.getCurrentMediaItem()?.audio?.isAdvertisement ?: false) && isPlaying) {
            val audioIdx = PlayerMedia3Service.serviceInstance?.player?.currentMediaItemIndex ?: 0
            val realAudioIdx =
                if (!PlayerMedia3Service.userPremium && PlayerMedia3Service.featureAdvertisement) {
                    getRealAudioIndex(audioIdx)
                } else {
                    audioIdx
                }
            // The module being played takes precedence over the playlist
            val audioPlaying = if (modulePlaying != null && (modulePlaying?.audios?.size
                    ?: 0) > realAudioIdx
            ) {
                // Taken only when the index lies inside the module's list; otherwise the playlist
                // is tried.
                modulePlaying?.audios?.get(realAudioIdx)
            } else {
                playlistPlaying?.let {
                    if (it.audios.size > realAudioIdx) {
                        it.audios[realAudioIdx]
                    } else {
                        null
                    }
                }
            }
            audioPlaying?.let {
                // Converts the stored audio to the player's AudioPlayerMedia3 form; filePath comes
                // from the audioFile relation and is null when there is none.
                val audio = AudioPlayerMedia3(
                    idAudio = it.audio.idAudio,
                    title = it.audio.title,
                    audioDuration = it.audio.audioDuration,
                    audioFile = it.audio.audioFile,
                    order = it.audio.order,
                    played = it.audio.played,
                    idModuleAudio = it.audio.idModuleAudio,
                    filePath = it.audioFile?.filePath
                )
                onMarkAudioPlayed(audio)
            }
        }
        updatePlayerUI()
    }

    /**
     * The new speed is stored through the view model and the labels are redrawn.
     */
    override fun onSpeedChanged(speed: Float) {
        homeViewModel.updateSpeed(speed)
        updatePlayerUI()
    }

    /**
     * The same for the repeat mode.
     */
    override fun onRepeatModeChanged(repeatMode: Int) {
        homeViewModel.updateRepeatMode(repeatMode)
        updatePlayerUI()
    }

    /**
     * For a playlist, the full player closes and the stored config is cleared. For a module, the
     * course is loaded and PLAYLIST_FINISH is broadcast within this package, carrying the course's
     * progress percentage as the progress extension below computes it.
     */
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

    /**
     * For a real audio, hides the ad banner, rebuilds the reader, loads the audio's notes and
     * scrolls the reader to the top. It then stores and marks the audio, redraws and tells the
     * named package that the audio changed. For an ad, it forces speed 1 and shows a banner that
     * opens WebViewActivity.
     */
    override fun onAudioChanged(audio: AudioPlayerMedia3) {
        if (!audio.isAdvertisement) {
            findViewById<RelativeLayout>(R.id.container_banner_advertisement).visibility =
                View.GONE
            audioProgressCompleted = false
            updateSubtitleOpenUi()
            homeViewModel.getNotes(audio.idAudio)
            // Set after updateSubtitleOpenUi, which restores the old scroll position, so the new
            // audio's text starts at the top.
            findViewById<TextView>(R.id.text_subtitle).scrollY = 0
            homeViewModel.updateAudio(audio.idAudio)
            onMarkAudioPlayed(audio)
            updatePlayerUI()
            // Sent to the package named here rather than to packageName, so only that package's
            // receivers get it.
            sendBroadcast(Intent("action.audio.changed").apply {
                setPackage("br.com.bravenia.bravenia_android")
            })
        } else {
            // Ads always play at normal speed, whatever speed the user chose.
            PlayerMedia3Service.serviceInstance?.player?.setPlaybackSpeed(1f)
            findViewById<RelativeLayout>(R.id.container_banner_advertisement).visibility =
                View.VISIBLE
            Picasso.get().load(R.drawable.banner_feature_asvertisement)
                .into(findViewById<ImageView>(R.id.img_banner_advertisement))
            findViewById<RelativeLayout>(R.id.container_banner_advertisement).setOnClickListener {
                // Each tap fetches a token for "advertisementPremiumBanner" and opens
                // WebViewActivity with the build's base address and that token.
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

    /**
     * Runs on each position report from the service. For a real audio, the position is stored and,
     * for module audios only, the stored audio goes to AudioProgressHandler. For an ad, the
     * countdown and banner are updated. The controls are redrawn in both cases.
     */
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
                        // The stored audio's progress is compared with the position and posted
                        // to the server by AudioProgressHandler.
                        homeViewModel.getLocalAudio(
                            audioPlaying.audio.idAudio,
                            AudioProgressHandler(this, position, audioPlaying)
                        )
                    }
                }
            }
        } else {
            PlayerMedia3Service.serviceInstance?.player?.setPlaybackSpeed(1f)
            findViewById<RelativeLayout>(R.id.container_banner_advertisement).visibility =
                View.VISIBLE
            // Whole seconds left in the ad, with elapsed time truncated: 12400 ms into a 30 s ad
            // shows 18.
            findViewById<TextView>(R.id.ad_progress_text).text =
                audio.audioDuration.minus(position / 1000).toInt().toString()
            // The ring runs from 0 to the ad's length in seconds and fills with whole elapsed
            // seconds.
            findViewById<DonutProgress>(R.id.ad_progress_circular).max =
                audio.audioDuration.toInt()
            findViewById<DonutProgress>(R.id.ad_progress_circular).setProgress((position / 1000).toFloat())
            // While the ad plays, the banner image is loaded and both click listeners are replaced
            // on every position report.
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

    /**
     * Hides the shared progress layout from the core module's resources and draws the reader now
     * that the player has an item.
     */
    override fun onPlayerReady() {
        findViewById<View>(br.com.bravenia.core.R.id.layout_progress_bar_app).visibility = View.GONE
        updateSubtitleOpenUi()
    }

    /**
     * Only real audios are reported for analytics when the service signals its minimum played
     * share.
     */
    override fun onHitMinPlayedPercentage(audio: AudioPlayerMedia3) {
        if (!audio.isAdvertisement) {
            homeViewModel.markAudioPlayedAnalytics(audio.idAudio)
        }
    }

    /**
     * Dispatches a push notification carried in the intent extras. It returns true for each known
     * NOTIFICATION_ITEM_TYPE and false when the extra is absent or unknown; onCreate uses that to
     * decide the version bookkeeping.
     */
    private fun handleNotification(intent: Intent?): Boolean {
        val notificationItemType = intent?.extras?.getString("NOTIFICATION_ITEM_TYPE")
            ?: return false

        when (notificationItemType) {
            "NEW_USER_FLOW" -> {
                // The flow is recorded only when both extras are present; FLOW_INDEX must be a
                // decimal number, since toLong throws otherwise.
                intent?.extras?.let { extras ->
                    if (extras.containsKey("FLOW_TITLE") && extras.containsKey("FLOW_INDEX")) {
                        homeViewModel.updateNotificationFlow(
                            extras.getString("FLOW_TITLE")!!,
                            extras.getString("FLOW_INDEX")!!.toLong()
                        )
                    }
                }
                // The config is fetched first and PushNotificationOpener receives it along with
                // the intent; the onboarding reload broadcast goes out right away, without the
                // delay.
                homeViewModel.getPlayerConfigSync {
                    // With an active audio the welcome-back dialog shows, otherwise the flow's track opens
                    // (1.5 s later, once MenusFragment's receiver is registered, as for a module).
                    Handler(Looper.getMainLooper()).postDelayed({ PushNotificationOpener(this, intent).invoke(it) }, 1500L)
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
                // The welcome-back dialog is shown at once, with no delay.
                showInactiveUserBackDialog()

                return true
            }

            "MODULE", "TRACK" -> {
                // Sent 1.5 s later, as for a playlist: a broadcast reaches only the receivers registered
                // when it is sent, and MenusFragment registers its receiver after this onCreate.
                Handler(Looper.getMainLooper()).postDelayed({
                    // NOTIFICATION_ITEM_ID arrives as a string and is converted to Long inside the
                    // delayed block, where a non-numeric id throws.
                    sendBroadcast(Intent("action.open.module").apply {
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

            "PLAYLIST" -> {
                // The playlists tab is selected at once; the open request follows 1.5 s later.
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
                // Links on the offers host or any of its subdomains are opened with a fresh token.
                // A /plan/ path passes its last segment, encoded, as the deep-link path, and any
                // other path uses the plans screen. For the path /plan/ alone, the last segment is
                // "plan" itself. All other links are opened as they are with ACTION_VIEW.
                val link = intent?.extras?.getString("LINK")
                val linkUri = link?.let { Uri.parse(it) }
                if (linkUri != null && isOffersHost(linkUri.host)) {
                    if (linkUri.path?.startsWith("/plan/") == true && linkUri.pathSegments.isNotEmpty()) {
                        val segment = Uri.encode(linkUri.pathSegments.last())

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

    /**
     * True for the host itself in any letter case and for any subdomain of it. A host that only
     * ends with the same letters, without a dot in front, does not match, and null, as for a link
     * without a host, gives false.
     */
    private fun isOffersHost(host: String?): Boolean {
        if (host == null) return false
        val offersHost = "offers.learnapp.example"
        return host.equals(offersHost, ignoreCase = true) ||
            host.lowercase().endsWith(".$offersHost")
    }

    /**
     * Reads /type/id links from the intent data, where type is track, module or playlist and the
     * id is the number before the first hyphen of the second segment. For example,
     * /module/42-intro gives 42, while /module/intro-42 or a missing id makes the link be ignored.
     * The upper-cased type matches the notification types, and the same broadcasts are sent as for
     * notifications.
     */
    private fun handleDeepLink(intent: Intent?) {
        intent?.data?.let { deepLinkUri ->
            val firstSegment = deepLinkUri.pathSegments.getOrNull(0) ?: return@let
            val segmentId = deepLinkUri.pathSegments.getOrNull(1)?.substringBefore("-")?.toLongOrNull() ?: return@let
            if (firstSegment == "track" || firstSegment == "module") {
                Handler(Looper.getMainLooper()).postDelayed({
                    sendBroadcast(Intent("action.open.module").apply {
                        putExtra("IS_PUSH_NOTIFICATION", true)
                        putExtra("NOTIFICATION_ITEM_TYPE", firstSegment.uppercase())
                        putExtra("NOTIFICATION_ITEM_ID", segmentId)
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
                        putExtra("NOTIFICATION_ITEM_ID", segmentId)
                        setPackage("br.com.bravenia.bravenia_android")
                    })
                }, 1500)
            }
        }
    }

    /**
     * Back closes the reader first, then the full player, and only then navigates: it pops the
     * inner stack, returns to the home destination, or asks before closing the app. When the nav
     * host does not hold exactly one fragment with exactly one child, Back does nothing.
     */
    override fun onBackPressed() {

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
            // Only a layout of one top fragment holding one child fragment is handled; that
            // child's NavController decides whether there is a screen to pop.
            if (fragments.size == 1) {
                val childFragments = fragments[0].childFragmentManager.fragments
                if (childFragments.size == 1) {
                    val fragment = childFragments[0]
                    // More than two back-stack entries is treated as a screen above the root that
                    // can be popped; with two or fewer, the screen counts as a root.
                    if (fragment.findNavController().currentBackStack.value.size > 2) {
                        fragment.findNavController().popBackStack()
                    } else {
                        // Portrait checks the bottom bar's selected item, while landscape checks
                        // the controller's current destination.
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
                                    "Realmente deseja fechar o app? Se não, volte a tela clicando no botão voltar ( < ) no canto superior esquerdo.",
                                    "fechar o app",
                                    "continuar",
                                    {

                                        // Only the button that confirms closing runs the
                                        // framework's Back handling.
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

    /**
     * List of the full player: row 0 is a header for the playlist or module, and rows 1..n are its
     * audios. A playlist decides the header and the count, but an audio row takes the module's
     * audio when both are set. Each setter calls notifyDataSetChanged, so any change rebinds every
     * row.
     */
    class PlayerAdapter(
        val onMarkAudioNotPlayed: (audio: AudioPlayerMedia3) -> Unit,
        val onMarkAudioPlayed: (audio: AudioPlayerMedia3, playerIsPlaying: Boolean) -> Unit,
        private val onAddToPlaylist: (audio: Audio) -> Unit,
        private val onAudioClicked: (audio: Audio) -> Unit,
    ) : RecyclerView.Adapter<PlayerAdapter.PlayerViewHolder>() {

        var playlistWithDependencies: PlaylistWithDependencies? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }
        var moduleWithDependencies: ModuleWithDependencies? = null
            set(value) {
                field = value
                // Progress is shown on audio rows only in module lists.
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

        /**
         * Only position 0 is a header; with neither list set this reports AUDIO, but getItemCount
         * is 0 then.
         */
        override fun getItemViewType(position: Int): Int {
            if (position == 0) {
                if (playlistWithDependencies != null) return ViewType.PLAYLIST.ordinal
                if (moduleWithDependencies != null) return ViewType.MODULE.ordinal
            }
            return ViewType.AUDIO.ordinal

        }

        /**
         * View types come only from getItemViewType, so the else branch, which would fail at the
         * !!, is not reached.
         */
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
                    // The module's colour string tints both author backgrounds and must be a value
                    // Color.parseColor accepts.
                    holder.itemView.findViewById<RelativeLayout>(R.id.player_module_author_back_color_1).background.setTint(
                        Color.parseColor(moduleWithDependencies?.module?.color),
                    )
                    holder.itemView.findViewById<RelativeLayout>(R.id.player_module_author_back_color_2).background.setTint(
                        Color.parseColor(moduleWithDependencies?.module?.color),
                    )
                    holder.itemView.findViewById<RoundedCacheableImageView>(R.id.player_module_author_image)
                        .remoteSrc = moduleWithDependencies?.course?.author?.image
                    holder.itemView.findViewById<TextView>(R.id.player_module_title)
                        .setText(moduleWithDependencies?.module?.name)
                    holder.itemView.findViewById<TextView>(R.id.player_module_name)
                        .setText(moduleWithDependencies?.module?.title)
                }

                is PlayerViewHolder.AudioVH -> {
                    // A module list takes precedence over a playlist when both are set
                    var audio: AudioWithDependencies? = null
                    // Rows are offset by the header: position 1 shows audios[0], and position n
                    // shows audios[n - 1].
                    if (playlistWithDependencies != null) {
                        audio = playlistWithDependencies?.audios?.get(position - 1)
                    }
                    if (moduleWithDependencies != null) {
                        audio = moduleWithDependencies?.audios?.get(position - 1)
                    }
                    holder.itemView.findViewById<AudioView>(R.id.playlist_audio_view)
                        .audio = audio
                    holder.itemView.findViewById<AudioView>(R.id.playlist_audio_view)
                        .showProgress = showProgress
                    // The row at position p is marked selected when p - 1 equals
                    // audioPlayingIndex, so index 0 selects row 1.
                    holder.itemView.findViewById<AudioView>(R.id.playlist_audio_view)
                        .audioSelected = position - 1 == audioPlayingIndex
                    holder.itemView.findViewById<AudioView>(R.id.playlist_audio_view)
                        .fragmentManager = fragmentManager
                    // The row reports the stored Audio; PlayerAdapterMarkNotPlayed and
                    // PlayerAdapterMarkPlayed map it to the player's AudioPlayerMedia3.
                    holder.itemView.findViewById<AudioView>(R.id.playlist_audio_view)
                        .onMarkAudioNotPlayed = PlayerAdapterMarkNotPlayed(this)
                    holder.itemView.findViewById<AudioView>(R.id.playlist_audio_view)
                        .onMarkAudioPlayed = PlayerAdapterMarkPlayed(this)
                    holder.itemView.findViewById<AudioView>(R.id.playlist_audio_view)
                        .onAddToPlaylist = onAddToPlaylist
                    // Returning false leaves long presses unconsumed.
                    holder.itemView.setOnLongClickListener { false }
                    holder.itemView.setOnClickListener {
                        // A click hands the row's stored Audio to onAudioClicked.
                        onAudioClicked.invoke(audio!!.audio)
                    }
                }
            }
        }

        /**
         * Audio count plus one header row: four audios give five rows, and no list gives zero rows
         * and no header.
         */
        override fun getItemCount(): Int {
            val size: Int = when {
                playlistWithDependencies != null -> playlistWithDependencies?.audios?.size!!
                moduleWithDependencies != null -> moduleWithDependencies?.audios?.size!!
                else -> return 0
            }
            return 1 + size
        }

        /**
         * One holder class per view type; onBindViewHolder switches on the class.
         */
        sealed class PlayerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            class PlaylistVH(view: View) : PlayerViewHolder(view)
            class ModuleVH(view: View) : PlayerViewHolder(view)
            class AudioVH(view: View) : PlayerViewHolder(view)
        }

        /**
         * The ordinals, 0 to 2 in this order, are used as RecyclerView view types, so they only
         * need to differ from one another.
         */
        enum class ViewType {
            MODULE,
            PLAYLIST,
            AUDIO
        }
    }

    /**
     * Selection callback of the subtitle text. It keeps the action mode alive and empties the
     * standard menu each time it is prepared. Colour choice is left to the custom popup, which it
     * hides when an item is clicked or the mode ends.
     */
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

        override fun onPrepareActionMode(
            mode: ActionMode?,
            menu: Menu?,
        ): Boolean {
            // Clearing removes the system entries such as copy, so only the custom popup is
            // offered.
            menu?.clear()
            if (!showingError) {
                // The colour popup is built by MenuColorsVisibilityHandler once canAccessApi calls
                // back, and only when no error is showing.
                homeViewModel.canAccessApi(MenuColorsVisibilityHandler(this))
            }
            // False reports that this method did not change the menu.
            return false
        }

        override fun onActionItemClicked(
            p0: ActionMode?,
            p1: MenuItem?,
        ): Boolean {
            popupMenu.visibility = View.GONE
            return false
        }

        override fun onDestroyActionMode(p0: ActionMode?) {
            popupMenu.visibility = View.GONE
        }

        override fun onCreateActionMode(
            mode: ActionMode?,
            menu: Menu?,
        ): Boolean {
            // True lets the selection mode start.
            return true
        }
    }

    /**
     * Applies a chosen speed. Premium users, and everyone when the advertisement feature is off,
     * change it freely. Others get one change per day through canChangeSpeed and then the speed
     * plan dialog.
     */
    internal fun changeSpeed(speed: Float) {
        if (PlayerMedia3Service.featureAdvertisement) {
            if (PlayerMedia3Service.userPremium) {
                PlayerMedia3Service.serviceInstance?.player?.setPlaybackSpeed(speed)
            } else {
                val playSpeed = canChangeSpeed()
                if (playSpeed) {
                    PlayerMedia3Service.serviceInstance?.player?.setPlaybackSpeed(speed)
                } else {
                    showSpeedPlanDialog(HomeActivityChangeSpeed(this))
                }
            }
        } else {
            PlayerMedia3Service.serviceInstance?.player?.setPlaybackSpeed(speed)
        }
    }

    // One free speed change per day; every attempt is counted
    private fun canChangeSpeed(): Boolean {
        // The key includes the start of today as Date.toString prints it, so each day has its own
        // counter. The first call of a day reads 0 and allows the change, and the second reads 1
        // and refuses. Every call adds 1, refused or not, and earlier days' keys stay in the file.
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val key = "SPEED_FREE_COUNT_" + calendar.time
        val sharedPreferences: SharedPreferences =
            applicationContext.getSharedPreferences("SHARED_DATA", Context.MODE_PRIVATE)
        val countSnapshot = sharedPreferences.getInt(key, 0)
        val canChange = countSnapshot < 1
        try {
            val sharedPreferences: SharedPreferences = applicationContext.getSharedPreferences("SHARED_DATA", Context.MODE_PRIVATE)
            val editor: SharedPreferences.Editor = sharedPreferences.edit()
            val count: Int = sharedPreferences.getInt(key, 0)
            editor.putInt(key, count + 1)
            editor.apply()
        } catch (ignored: java.lang.Exception) {
        }
        return canChange
    }

    /**
     * Returns a new Date on the same day with the given time and zero milliseconds; Calendar is
     * lenient by default, so hours 25 gives 01:00 on the next day.
     */
    internal fun setHours(
        date: Date,
        hours: Int,
        minutes: Int,
        seconds: Int,
    ): Date {
        val c: Calendar = Calendar.getInstance()
        c.time = date
        c[Calendar.HOUR_OF_DAY] = hours
        c[Calendar.MINUTE] = minutes
        c[Calendar.SECOND] = seconds
        c[Calendar.MILLISECOND] = 0
        return c.time
    }

    /**
     * Returns the index unchanged, so each call site that maps under the advertisement condition
     * uses the player's own index.
     */
    internal fun getRealAudioIndex(audioIdx: Int): Int {
        return audioIdx
    }

    /**
     * Also returns its argument unchanged.
     */
    internal fun getRealAudioInverseIndex(audioIdx: Int): Int {
        return audioIdx
    }

    /**
     * Returns the size unchanged.
     */
    internal fun getRealAudiosSize(audiosSize: Int): Int {
        return audiosSize
    }

    /**
     * The speed menu of the mini, side and full players: one option per speed, each handled by
     * changeSpeed through its Speed...Listener callback.
     */
    private fun playbackMenu() {
        SelectOptionsDialog(
            listOf(
                SelectOption(title = "0.6x", listener = SpeedZeroPointSixListener(this)),
                SelectOption(title = "0.8x", listener = SpeedZeroPointEightListener(this)),
                SelectOption(title = "1x", listener = SpeedOneListener(this)),
                SelectOption(title = "1.10x", listener = SpeedOnePointOneListener(this)),
                SelectOption(title = "1.15x", listener = SpeedOnePointOneFiveListener(this)),
                SelectOption(title = "1.25x", listener = SpeedOnePointTwoFiveListener(this)),
                SelectOption(title = "1.5x", listener = SpeedOnePointFiveListener(this)),
                SelectOption(title = "1.75x", listener = SpeedOnePointSevenFiveListener(this)),
                SelectOption(title = "2x", listener = SpeedTwoListener(this)),
                SelectOption(title = "2.25x", listener = SpeedTwoPointTwoFiveListener(this)),
                SelectOption(title = "2.5x", listener = SpeedTwoPointFiveListener(this)),
                SelectOption(title = "2.75x", listener = SpeedTwoPointSevenFiveListener(this)),
                SelectOption(title = "3x", listener = SpeedThreeListener(this)),
            )
        ).show(supportFragmentManager, "SELECT_SPEED_DIALOG")
    }

    /**
     * Lays the screen out for the current orientation, as onConfigurationChanged does when the
     * orientation changes.
     */
    private fun updateOrientation() {
        // Lays the screen out for the current orientation; calling onConfigurationChanged also
        // passes the unchanged configuration to the framework through its super call.
        onConfigurationChanged(resources.configuration)
    }

    companion object {
        // Broadcast actions and extra sent by this activity (handleNotification, onPlaylistEnded).
        const val ACTION_RELOAD_ON_BOARDING = "action.reload.on.boarding"
        const val PLAYLIST_FINISH = "action.playlist.finish"
        const val EXTRA_PROGRESS = "EXTRA_PROGRESS"
    }

}

/**
 * CourseWithDependencies has none of the members below; the player-control variants (HomeActivity.4)
 * and onPlaylistEnded read them, so they are worked out from the course's modules. allModules is in
 * module order; a module counts as concluded from 95% of its duration, the rule the course and module
 * screens use; progress is the percentage of the course's duration listened to.
 */
private val CourseWithDependencies.allModules: List<ModuleWithDependencies>
    get() = modules.sortedBy { it.module.order }

/**
 * The last module by order, or null for a course without modules.
 */
private fun CourseWithDependencies.lastAppModule(): ModuleWithDependencies? = allModules.lastOrNull()

/**
 * The last module by order whose progress reaches 95 percent of its duration: with a duration of
 * 1000, a progress of 950 counts and 949 does not.
 */
private fun CourseWithDependencies.lastAppModuleConcluded(): ModuleWithDependencies? =
    allModules.lastOrNull { it.module.userProgress >= it.module.duration * 0.95 }

/**
 * Whole percent of the course played, truncated: progress of 300 and 450 over durations of 500 and
 * 1000 gives 750 / 1500, so 50. A total duration of 0 makes the Double division give NaN or
 * infinity, which toInt turns into 0 or Int.MAX_VALUE.
 */
private val CourseWithDependencies.progress: Int
    get() = (100.0 * modules.sumOf { it.module.userProgress } / modules.sumOf { it.module.duration }).toInt()
