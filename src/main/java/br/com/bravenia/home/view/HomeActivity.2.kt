package br.com.bravenia.home.view

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.text.Html
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.customview.widget.Openable
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.RecyclerView
import br.com.bravenia.home.R
import br.com.bravenia.home.service.PlayerMedia3Listener
import br.com.bravenia.home.service.PlayerMedia3Service
import br.com.bravenia.home.view.movement.LinkMovementMethod
import br.com.bravenia.io.data.database.model.query.AudioWithDependencies
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies
import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.navigation.NavigationView

@Suppress("TYPE_INFERENCE_ONLY_INPUT_TYPES_WARNING", "NOTHING_TO_INLINE")
class HomeActivity : FragmentActivity(), PlayerMedia3Listener {

    var modulePlaying : ModuleWithDependencies? = null

    internal var playlistPlaying : PlaylistWithDependencies? = null

    private var subtitleOpened = false

    var readMoreOpened = false

    private var subtitleFontSize = 0f

    internal fun updateSubtitleOpenUi() {

        // The background is applied whether the subtitle panel is opening or closing.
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

            val module = modulePlaying
            val playlist = playlistPlaying
            val player = PlayerMedia3Service.serviceInstance?.player
            var idx = player?.currentMediaItemIndex ?: 0

            // With ads on and no premium, the player's item index is passed through
            // getRealAudioIndex before it is used to pick an entry from the audio lists.
            if (!PlayerMedia3Service.userPremium && PlayerMedia3Service.featureAdvertisement) {
                idx = getRealAudioIndex(idx)
            }

            var data : AudioWithDependencies? = null

            if (module != null && module.audios.size > idx) {
                data = module.audios[idx]
            }

            // When both a module and a playlist are set, the playlist entry wins because it is
            // assigned last.
            if (playlist != null && idx >= 0 && idx < playlist.audios.size) {
                data = playlist.audios[idx]
            }

            findViewById<ImageView>(R.id.full_player_title_subtitle_remarks).setOnClickListener {

                // The click handler keeps the audio entry chosen during this update.
                homeViewModel.userHasPermission("subtitle", SubtitlePermissionCallback(data, this))
            }

            // A null or empty subtitle both show the "coming soon" placeholder.
            val txtShow = if (data?.audio?.subtitle == null) "Texto em Breve!" else {
                if (data.audio?.subtitle!="") data.audio?.subtitle else "Texto em Breve!"}


            // With no subtitle, the read-more state is reset so the next subtitle opens collapsed.
            if (data?.audio?.subtitle == null) readMoreOpened = false

            // While collapsed, only the first tenth of the subtitle is shown, followed by a "read more" label
            val text1 = if (!readMoreOpened && data?.audio?.subtitle != null) {
                val numberLetters = data.audio?.subtitle?.length ?: 0
                // Collapsed view cut point: a 2000-character subtitle gives 200.
                val result = (numberLetters * 0.1).toInt()
                // The search starts at the cut point and ignores case, so any match is at or after
                // it; -1 means no "</p>" from there on.
                val openingParagraph = data.audio?.subtitle?.indexOf(
                    "</p>",
                    result,
                    true
                )
                val txtHidden = "<label>... Ler mais.</label></p>"
                val txtHidden1 = "<label>... Ler mais.</label>"
                // Because the match can't come before the cut, the paragraph branch runs only when
                // "</p>" begins exactly at the cut. Otherwise the raw substring is cut at the cut
                // point and the label is added without closing a paragraph.
                val txtShow2 = if ((openingParagraph != null) && (openingParagraph > 0) && (openingParagraph <= result))
                    (data.audio?.subtitle?.substring(0, openingParagraph) ?: "") + txtHidden else
                    (data.audio?.subtitle?.substring(0, result) ?: "") + txtHidden1
                txtShow2
            }
            else txtShow



            val fromHtml = Html.fromHtml(text1)
            val text = SpannableString(fromHtml)


            if (!readMoreOpened && data?.audio?.subtitle != null) {
                findViewById<TextView>(R.id.text_subtitle).setTextIsSelectable(false)
                // In collapsed mode the whole visible text is one click target that expands it.
                text.setSpan(
                    ReadMoreClickableSpan(this),
                    0,
                    text.length,
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                val orange = Color.parseColor("#FF781E")
                // This tints the last 11 characters, the tail of the rendered text where the
                // appended read-more label sits.
                text.setSpan(
                    ForegroundColorSpan(orange),
                    text.length - 11,
                    text.length,
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            // Notes are drawn only when expanded, since their offsets refer to the full rendered
            // text, not the shortened one.
            if (readMoreOpened) {

                findViewById<TextView>(R.id.text_subtitle).setTextIsSelectable(true)

                val notesLiveData = homeViewModel.notes
                val notes = notesLiveData?.value

                notes?.forEach {
                    // Offsets index the HTML-stripped text; a note is skipped unless both ends
                    // fall inside it.
                    if (it.rangeFrom.toInt() < text.length && it.rangeTo.toInt() < text.length) {
                        val yellow = Color.parseColor(it.color.hex_value)
                        text.setSpan(
                            BackgroundColorSpan(yellow),
                            it.rangeFrom.toInt(),
                            it.rangeTo.toInt(),
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        text.setSpan(
                            NoteClickableSpan(this@HomeActivity, it),
                            it.rangeFrom.toInt(),
                            it.rangeTo.toInt(),
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }

            // setText resets scrolling, so the position is saved here and put back once the new
            // text is set.
            val scrollY = findViewById<TextView>(R.id.text_subtitle).scrollY

            findViewById<TextView>(R.id.text_subtitle).movementMethod = LinkMovementMethod.getInstance()

            findViewById<TextView>(R.id.text_subtitle).setLinkTextColor(
                ContextCompat.getColor(this, R.color.black_1))

            findViewById<TextView>(R.id.text_subtitle).setTextColor(ContextCompat.getColor(this, R.color.black_1))

            findViewById<TextView>(R.id.text_subtitle).setText(text, TextView.BufferType.SPANNABLE)

            findViewById<TextView>(R.id.text_subtitle).setTextSize(TypedValue.COMPLEX_UNIT_SP, subtitleFontSize)

            findViewById<TextView>(R.id.text_subtitle).scrollY = scrollY

            // The callback is rebuilt on every update and gets the current readMoreOpened value,
            // not a live reference.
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

            val typeface =
                Typeface.createFromAsset(assets, "fonts/AvenirNextLTPro-Regular.otf")
            findViewById<TextView>(R.id.text_subtitle).typeface = typeface
            findViewById<TextView>(R.id.text_subtitle).setLineSpacing(
                0f,
                1.6f
            )

        } else {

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
     * Walks up the parents to the first view whose layout params belong to a CoordinatorLayout. If
     * that view's behavior is missing or isn't a bottom sheet, the search stops and returns null.
     * Reaching the root also returns null.
     */
    fun findBottomSheetBehavior(view: View): BottomSheetBehavior<*>? {

        val params: ViewGroup.LayoutParams? = view.layoutParams

        if (params is CoordinatorLayout.LayoutParams) {
            val behavior: CoordinatorLayout.Behavior<*> = params.behavior ?: return null
            return if (behavior is BottomSheetBehavior<*>) {
                behavior
            } else null
        }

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
        super.onConfigurationChanged(newConfig)

        // Any other orientation value leaves the current layout untouched.
        when (newConfig.orientation) {

            Configuration.ORIENTATION_PORTRAIT -> {

                findViewById<DrawerLayout>(R.id.container_menu_side).visibility = DrawerLayout.GONE
                findViewById<LinearLayout>(R.id.container_menu).visibility = LinearLayout.VISIBLE
                findViewById<LinearLayout>(R.id.player_container).visibility = LinearLayout.VISIBLE
                findViewById<LinearLayout>(R.id.player_container_side).visibility = LinearLayout.GONE

                // The cast throws if fragment_menu_content does not hold a NavHostFragment.
                val navHostFragment = supportFragmentManager.findFragmentById(R.id.fragment_menu_content) as NavHostFragment
                findViewById<BottomNavigationView>(R.id.home_bottom_navigation).setupWithNavController(navHostFragment.navController)
            }

            Configuration.ORIENTATION_LANDSCAPE -> {

                findViewById<DrawerLayout>(R.id.container_menu_side).visibility = DrawerLayout.VISIBLE
                findViewById<LinearLayout>(R.id.container_menu).visibility = LinearLayout.GONE
                findViewById<LinearLayout>(R.id.player_container).visibility = LinearLayout.GONE
                findViewById<LinearLayout>(R.id.player_container_side).visibility = LinearLayout.VISIBLE

                val navHostFragment = supportFragmentManager.findFragmentById(R.id.fragment_menu_content) as NavHostFragment

                findViewById<NavigationView>(R.id.home_bottom_navigation_side).setupWithNavController(navHostFragment.navController)

                // This replaces the listener installed by setupWithNavController, so navigation
                // and closing the menu happen here.
                findViewById<NavigationView>(R.id.home_bottom_navigation_side).setNavigationItemSelectedListener {menuItem ->
                    findViewById<BottomNavigationView>(R.id.home_bottom_navigation).selectedItemId = menuItem.itemId

                    val handled = NavigationUI.onNavDestinationSelected(menuItem, navHostFragment.navController)

                    // Close the side menu once the destination has been selected
                    if (handled) {
                        // The side menu may sit in an Openable such as a DrawerLayout, or in a
                        // bottom sheet, which is hidden instead.
                        val parent = findViewById<NavigationView>(R.id.home_bottom_navigation_side).parent
                        when (parent) {
                            is Openable -> (parent as Openable).close()
                            else -> {
                                findBottomSheetBehavior(
                                    findViewById(R.id.home_bottom_navigation_side)
                                )?.state = BottomSheetBehavior.STATE_HIDDEN
                            }
                        }
                    }

                    // Returning false leaves the menu item unselected when navigation did not
                    // happen.
                    handled
                }
            }
        }
    }
}
