/*
 * Exercises the home screen's audio player under Robolectric, end to end against the local test
 * server. Each test starts with AppHost.freshProcess. openHome then signs in twice: once over raw
 * HTTP, which gives the test its own token, and once through the app's LoginUseCase. It then
 * launches HomeActivity, and playback is started by broadcast or by clicking the player's views.
 * Assertions read the service's MediaController queue, the views, the PlayerConfig returned by
 * GetPlayerConfigUseCase and what the server answers over HTTP. Most helpers read `home`, and the
 * authorized HTTP calls read `token`, so openHome must run before them; services and Koin are
 * stopped after every test.
 */
package br.com.bravenia.home

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.text.Selection
import android.text.Spannable
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.media3.common.Player
import androidx.recyclerview.widget.RecyclerView
import br.com.bravenia.bravenia_android.AppHost
import br.com.bravenia.core.view.SelectOptionsDialog
import br.com.bravenia.home.domain.usecase.CreatePlaylistUseCase
import br.com.bravenia.home.domain.usecase.GetPlayerConfigUseCase
import br.com.bravenia.home.service.AudioPlayerMedia3
import br.com.bravenia.home.service.PlayerMedia3Listener
import br.com.bravenia.home.service.PlayerMedia3Service
import br.com.bravenia.home.view.AudioProgressHandler
import br.com.bravenia.home.view.HomeActivity
import br.com.bravenia.io.data.api.PlaylistApi
import br.com.bravenia.register.domain.usecase.LoginUseCase
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The player in HomeActivity, driven through PlayerMedia3Service's MediaController. The replacement server's
 * tracks are WAV files a second or two long (their declared durations are minutes; a test that needs one to
 * last sets their length with setTrackSeconds), so ExoPlayer really decodes and plays them here; the assertions
 * read the queue the service holds, the screen, the stored PlayerConfig and what the server stored.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    /**
     * The Robolectric application, used to send broadcasts, clear preferences and read the
     * activities and broadcasts recorded by its shadow.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val email = "demo@bravenia.test"
    /**
     * Set by openHome; every view helper reads it, so calling one before openHome throws an
     * uninitialized-property error.
     */
    private lateinit var home: HomeActivity
    /**
     * Also set by openHome; until then http sends no Authorization header, so calls made earlier
     * go out unauthenticated.
     */
    private lateinit var token: String

    @Before
    fun reset() = AppHost.freshProcess()

    /**
     * Stopping Koin clears the global context that the use-case lookups through get read, so the
     * next test's freshProcess starts a new one.
     */
    @After
    fun stopApp() { AppHost.stopServices(); stopKoin() }

    private fun idle(ms: Long) = AppHost.idle(ms)

    /** Lets the main thread run until [done] holds (the module's load takes a few server calls), at most 10 s. */
    private fun idleUntil(done: () -> Boolean) = AppHost.idleUntil(done = done)

    /**
     * Sends a request to the test server and returns the response body as text whatever the
     * status. A 400 or higher is read from the error stream, so a failing call yields its error
     * body instead of throwing. The JSON body is written only when one is given.
     */
    private fun http(method: String, path: String, body: String? = null): String {
        val c = URL("http://localhost:8089$path").openConnection() as HttpURLConnection
        c.requestMethod = method
        if (::token.isInitialized) c.setRequestProperty("Authorization", "Token $token")
        if (body != null) { c.doOutput = true; c.setRequestProperty("Content-Type", "application/json"); c.outputStream.write(body.toByteArray()) }
        return (if (c.responseCode < 400) c.inputStream else c.errorStream).readBytes().decodeToString()
    }

    /** Signs in (free user with advertisements, as seeded, unless [premium]) and opens home as the app does. */
    private fun openHome(premium: Boolean = false): HomeActivity {
        // Runs before both logins, so the account already has the chosen plan when the app loads
        // it.
        AppHost.server.setPremium(email, premium)
        // Pulls the token out of the login response's "key" field; the !! fails the test at once
        // if the server answers without one.
        token = Regex("\"key\":\"([^\"]+)\"").find(http("POST", "/v1/auth/login", "{\"email\":\"$email\",\"password\":\"demo12345\"}"))!!.groupValues[1]
        // The raw login above only authorizes the test's own HTTP calls; this one goes through the
        // app so that the app holds the session the activity uses.
        runBlocking { get<LoginUseCase>(LoginUseCase::class.java).execute(email, "demo12345") }
        // The intent names HomeActivity explicitly and AppHost waits up to 2 s for it to start;
        // the result is cast because the tests reach into HomeActivity's members.
        home = AppHost.run(Intent("action.open.home").setClassName(app, HomeActivity::class.java.name), wait = Duration.ofSeconds(2)) as HomeActivity
        return home
    }

    /**
     * Read fresh on each use from the service's static instance; the !! throws while no service
     * instance exists.
     */
    private val player get() = PlayerMedia3Service.serviceInstance!!.player
    private fun config() = runBlocking { get<GetPlayerConfigUseCase>(GetPlayerConfigUseCase::class.java).execute() }
    /**
     * The queued titles in queue order, read by index from the controller.
     */
    private fun queue() = (0 until player.mediaItemCount).map { player.getMediaItemAt(it).mediaMetadata.title.toString() }
    private fun current() = PlayerMedia3Service.serviceInstance!!.getCurrentMediaItem()!!.audio
    private fun <T : View> view(id: Int): T = home.findViewById(id)
    private fun text(id: Int) = view<TextView>(id).text.toString()
    private fun click(id: Int, wait: Long = 400) { view<View>(id).performClick(); idle(wait) }
    /**
     * Null when no AlertDialog has been shown, and a null title when the dialog has none.
     */
    private fun dialogTitle() = (ShadowAlertDialog.getLatestDialog() as AlertDialog?)?.let { shadowOf(it).title?.toString() }
    /**
     * Robolectric's nextStartedActivity removes the intent it returns, so each call sees the next
     * launch only once.
     */
    private fun nextStarted() = shadowOf(app).nextStartedActivity

    /** Sends the broadcast ModuleFragment sends, and waits until the service has queued the module. */
    private fun playModule(moduleId: Long, audioId: Long) {
        // setPackage keeps the broadcast inside the app's own package; MODULE_ID and AUDIO_ID
        // choose the module and the track to start from.
        home.sendBroadcast(Intent("action.play.module").setPackage(app.packageName).putExtra("MODULE_ID", moduleId).putExtra("AUDIO_ID", audioId))
        // The Elvis binds before the comparison, so the count reads 0 until the service exists;
        // the wait ends once at least one item is queued.
        idleUntil { PlayerMedia3Service.serviceInstance?.player?.mediaItemCount ?: 0 > 0 }
    }

    /**
     * Opens the speed dialog, finds it by its fragment tag and taps the option whose title equals
     * [label] exactly, such as "1.5x". first throws if no option matches, and the 500 ms idle lets
     * the choice reach the player and the stored config.
     */
    private fun pickSpeed(label: String) {
        click(R.id.player_speed_container)
        val options = (home.supportFragmentManager.findFragmentByTag("SELECT_SPEED_DIALOG") as DialogFragment)
            .requireView().findViewById<LinearLayout>(R.id.options_list)
        (0 until options.childCount).map { options.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.select_option_title).text == label }
            .findViewById<View>(R.id.select_option_layout).performClick()
        idle(500)
    }

    /** The progress, in seconds, the server stored for the user's track [trackId] of module 1. */
    private fun progressOf(trackId: Long): Long {
        // The trackId must be followed by a comma or a closing brace, so asking for track 1 does
        // not match an object for track 10 or 12; the match runs to the end of that JSON object.
        val row = Regex("\\{[^}]*\"trackId\":$trackId[,}][^}]*").find(http("GET", "/v1/progress/module/1"))!!.value
        // The !! fails the test when the object has no numeric progress field.
        return Regex("\"progress\":(\\d+)").find(row)!!.groupValues[1].toLong()
    }

    /**
     * A RecyclerView binds rows only after it is measured and laid out; without this,
     * findViewHolderForAdapterPosition returns null. The 4000 px height leaves room for every row.
     */
    private fun playerRows() = view<RecyclerView>(R.id.recycler_list_player).apply { measure(0, 0); layout(0, 0, 1000, 4000) }

    /** Pauses the track playing, opens the full player's transcript and taps "Ler mais". */
    private fun openTranscript(): TextView {
        // Pausing first keeps the short test track from ending and moving on while the transcript
        // is read.
        click(R.id.btn_player_pause, 100)
        click(R.id.player_container)
        click(R.id.full_player_ic_subtitle)
        val transcript = view<TextView>(R.id.text_subtitle)
        (transcript.text as Spanned).getSpans(0, transcript.text.length, ClickableSpan::class.java).first().onClick(transcript); idle(200)
        return transcript
    }

    /** Selects [from]..[to] of the transcript (as a long press does) and picks the colour popup's first colour. */
    private fun highlight(transcript: TextView, from: Int, to: Int) {
        // Puts the selection straight on the transcript's Spannable text, as a drag of the
        // selection handles would.
        Selection.setSelection(transcript.text as Spannable, from, to)
        // The action mode callback's prepare step is called directly with a null mode and menu;
        // that call is what opens the colour popup here.
        transcript.customSelectionActionModeCallback.onPrepareActionMode(null, null); idle(500)
        // Child 0 is the popup's first colour; the 800 ms idle lets the resulting note reach the
        // server before the test reads it.
        view<LinearLayout>(R.id.subtitle_popup_menu_container).getChildAt(0).performClick(); idle(800)
    }

    /**
     * Returns the server's raw JSON for the track's notes; the tests search it as text.
     */
    private fun notes(trackId: Long) = http("GET", "/v1/note?trackId=$trackId")
    /**
     * False when the adapter holds no module yet, as well as when the track is not marked played.
     */
    private fun played(trackId: Long) = home.adapter.moduleWithDependencies?.audios.orEmpty().any { it.audio.idAudio == trackId && it.audio.played }

    @Test
    fun playingAModuleQueuesItsTracksFromTheChosenOne() {
        // Before anything plays, the mini player is hidden.
        openHome()
        assertEquals(View.GONE, view<View>(R.id.player_container).visibility)
        playModule(1, 2)
        // The whole module is queued in order, while the current item is the chosen track, the
        // second of the two.
        assertEquals(listOf("Escutar é uma habilidade", "Perguntas abertas"), queue())
        assertEquals(2L, current().idAudio)
        assertEquals(View.VISIBLE, view<View>(R.id.player_container).visibility)
        assertEquals(1L, config().moduleId); assertEquals(2L, config().audioId)
        // The subtitle is filled in asynchronously, hence the wait before it is read.
        idle(500)
        assertEquals("Perguntas abertas", text(R.id.player_subtitle))
        assertTrue(http("GET", "/v1/module/1/track?played=true").contains("2"))
    }

    @Test
    fun playingAPlaylistQueuesItsTracks() {
        openHome()
        // Same broadcast pattern as playModule, but with PLAYLIST_ID; track 5 is the second of the
        // three queued.
        home.sendBroadcast(Intent("action.play.playlist").setPackage(app.packageName).putExtra("PLAYLIST_ID", 1L).putExtra("AUDIO_ID", 5L))
        idleUntil { player.mediaItemCount > 0 }
        assertEquals(listOf("Escutar é uma habilidade", "Para onde vai o dinheiro", "O menor passo possível"), queue())
        assertEquals(5L, current().idAudio)
        assertEquals(1L, config().playlistId)
        // A playlist start leaves no module recorded as playing.
        assertEquals(null, home.modulePlaying)
    }

    @Test
    fun theLastAudioIsLoadedPausedOnTheNextStart() {
        openHome()
        playModule(1, 2)
        click(R.id.btn_player_pause)
        // Finishing home and opening it again within the same process is what tests the restore
        // from the stored config.
        home.finish(); idle(300)
        openHome()
        // The module is restored from the stored config asynchronously, so the assertions wait for
        // it.
        idleUntil { home.modulePlaying != null }
        assertEquals(2, player.mediaItemCount)
        assertEquals(2L, current().idAudio)
        // The restored track is loaded but not playing.
        assertEquals(false, player.playWhenReady)
        assertEquals(View.VISIBLE, view<View>(R.id.player_container).visibility)
    }

    @Test
    fun theControlsPauseSkipAndSeek() {
        openHome(premium = true)
        playModule(1, 1)
        click(R.id.btn_player_pause, 200)
        assertEquals(false, player.playWhenReady)
        assertEquals(View.VISIBLE, view<View>(R.id.btn_player_play).visibility)
        click(R.id.btn_player_play, 100)
        assertEquals(true, player.playWhenReady)
        click(R.id.btn_player_pause, 100)
        // With track 1 paused, next moves to track 2 and previous comes back to track 1.
        click(R.id.btn_full_player_next)
        assertEquals(2L, current().idAudio)
        click(R.id.btn_full_player_previous)
        assertEquals(1L, current().idAudio)
        // A module without tracks starts nothing: the track playing stays.
        PlayerMedia3Service.setModulePlaying(home.modulePlaying!!.copy(audios = emptyList()), home); idle(200)
        assertEquals(1L, current().idAudio)
        click(R.id.btn_player_pause, 100)
        // +15 s goes past the 2 s file: to its end, or on to the next track
        click(R.id.btn_full_player_next_15, 200)
        assertTrue(player.currentPosition > 0 || player.currentMediaItemIndex == 1)
    }

    @Test
    fun theFullPlayerListsTheQueueAndSwitchesTrack() {
        openHome()
        playModule(1, 1)
        click(R.id.player_container)
        assertEquals(View.VISIBLE, view<View>(R.id.player_container_full).visibility)
        assertTrue(home.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        val rows = playerRows()
        // Three rows for a two-track queue; the click below shows that adapter position 2 is track
        // 2.
        assertEquals(3, rows.adapter!!.itemCount)
        rows.findViewHolderForAdapterPosition(2)!!.itemView.performClick(); idle(500)
        assertEquals(2L, current().idAudio)
        click(R.id.btn_full_player_close)
        assertEquals(View.GONE, view<View>(R.id.player_container_full).visibility)
    }

    @Test
    fun aPremiumUserChangesTheSpeed() {
        openHome(premium = true)
        playModule(1, 1)
        pickSpeed("1.5x")
        assertEquals(1.5f, player.playbackParameters.speed)
        // The speed label shows the number without the trailing "x".
        assertEquals("1.5", text(R.id.player_speed))
        idle(300)
        assertEquals(1.5f, config().speed)
    }

    @Test
    fun aFreeUserWithAdsChangesTheSpeedOnceADayThenIsOfferedThePlan() {
        openHome()
        // Clearing SHARED_DATA means no earlier speed change counts against today's allowance, so
        // the first pick below is accepted.
        app.getSharedPreferences("SHARED_DATA", Context.MODE_PRIVATE).edit().clear().commit()
        playModule(1, 1)
        pickSpeed("1.5x")
        assertEquals(1.5f, player.playbackParameters.speed)
        pickSpeed("2x")
        // The second change on the same day is refused: the speed stays at 1.5 and a dialog offers
        // the plan.
        assertEquals(1.5f, player.playbackParameters.speed)
        assertTrue(dialogTitle().orEmpty().isNotEmpty())
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle(1000)
        // The dialog's positive button starts the profile screen by its action.
        assertEquals("action.open.profile", nextStarted()?.action)
    }

    @Test
    fun theRepeatButtonCyclesRepeatModesForPremiumAndOffersThePlanOtherwise() {
        openHome(premium = true)
        playModule(1, 1)
        // Each tap moves the mode on: off to one, then one to all. Each mode has its own button,
        // which is why the ids differ between taps.
        click(R.id.player_full_repeat_none)
        assertEquals(Player.REPEAT_MODE_ONE, player.repeatMode)
        click(R.id.player_full_repeat_loop_1)
        assertEquals(Player.REPEAT_MODE_ALL, player.repeatMode)
        assertEquals(View.VISIBLE, view<View>(R.id.player_full_repeat_loop).visibility)
        // The repeat mode is also stored in PlayerConfig.
        assertEquals(Player.REPEAT_MODE_ALL, config().repeatMode)
    }

    @Test
    fun aFreeUserWithAdsIsOfferedThePlanPageFromTheRepeatButton() {
        openHome()
        playModule(1, 1)
        click(R.id.player_full_repeat_none)
        // For a free user the tap leaves the mode off and shows the plan dialog instead.
        assertEquals(Player.REPEAT_MODE_OFF, player.repeatMode)
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle(1000)
        assertEquals("action.open.profile", nextStarted()?.action)
    }

    @Test
    fun aTrackOfTheFullPlayersListIsAddedToAPlaylistWithAMessage() {
        openHome(premium = true)
        // Creates a playlist named "Lista" through the app. The use case returns the user's lists,
        // and the highest id among them is taken as the one just created.
        val list = runBlocking { get<CreatePlaylistUseCase>(CreatePlaylistUseCase::class.java).execute("Lista", 6L, true, null).maxOf { it.playlist.idPlaylist } }
        playModule(1, 1)
        click(R.id.player_container)
        // Row 2 is bound only once the full player's list has loaded and been laid out, so the
        // test waits for it.
        idleUntil { playerRows().findViewHolderForAdapterPosition(2) != null }
        playerRows().findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.btn_audio_more_actions).performClick(); idle(300)
        val options = home.supportFragmentManager.fragments.filterIsInstance<SelectOptionsDialog>().last().requireView().findViewById<LinearLayout>(R.id.options_list)
        (0 until options.childCount).map { options.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.select_option_title).text == "Adicionar à lista" }
            .findViewById<View>(R.id.select_option_layout).performClick()
        // The playlist picker is not run; its result is delivered directly with the new playlist's
        // id under PLAYLISTS_IDS.
        val picker = shadowOf(home).nextStartedActivityForResult
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("PLAYLISTS_IDS", arrayListOf(list)))
        idleUntil { (ShadowAlertDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        assertEquals("Áudio adicionado com sucesso!", (ShadowAlertDialog.getLatestDialog() as? AlertDialog)?.let { shadowOf(it).message?.toString() })
        // The server copy of the new playlist holds exactly track 2, read through the app's own
        // API client.
        assertEquals(listOf(2L), runBlocking { get<PlaylistApi>(PlaylistApi::class.java).getPlaylist(list).body()!!.tracks.map { it.id } })
    }

    @Test
    fun listeningPastNinetyFivePercentSavesThePositionAndCompletesTheTrack() {
        // Makes each file last 230 s, so the seek below stays inside the track.
        AppHost.server.setTrackSeconds(230)
        openHome(premium = true)
        playModule(1, 1)
        click(R.id.btn_player_pause, 100)
        idleUntil { !player.playWhenReady }
        // the test moves the player to 229 s of the first track (240 s declared); a seek is reported at once
        player.seekTo(0, 229_000)
        val progressChanged = { shadowOf(app).broadcastIntents.any { it.action == "action.progress.changed" } }
        // 229 s out of the declared 240 s is about 95.4 %, past 95 %, so the whole 240 s is stored
        // as progress while the config keeps the real position of 229,000 ms.
        idleUntil { progressOf(1) == 240L && config().position == 229_000L && progressChanged() }
        assertEquals(240L, progressOf(1))
        assertEquals(229_000L, config().position)
        assertEquals(1L, config().audioId)
        assertTrue(progressChanged())
    }

    // progress is posted 25 s past the stored one, or when earlier than it
    @Test
    fun progressIsPostedAfter25SecondsOrBelowTheStoredOne() {
        openHome(premium = true)
        playModule(1, 1)
        click(R.id.btn_player_pause)
        val track = home.modulePlaying!!.audios.first { it.audio.idAudio == 1L }
        // Runs a progress handler as if [seconds] had been listened to, against a copy of the
        // track whose stored progress is [stored], then lets the post reach the server.
        fun listened(seconds: Long, stored: Long) {
            AudioProgressHandler(home, seconds * 1000, track).invoke(track.audio.copy(userProgress = stored)); idle(300)
        }
        // 60 s is only 20 s past the stored 40 s, under the 25 s step, so nothing is posted.
        listened(60, 40)
        assertNotEquals(60L, progressOf(1))
        // 66 s is 26 s past 40 s, so it is posted.
        listened(66, 40)
        assertEquals(66L, progressOf(1))
        // 10 s is below the stored 66 s, so it is posted even though it is lower.
        listened(10, 66)
        assertEquals(10L, progressOf(1))
    }

    @Test
    fun theTranscriptOpensReadsMoreAndChangesSizeAndBrightness() {
        AppHost.server.setTrackSeconds(120)   // track 1 lasts while the test reads it
        openHome(premium = true)
        playModule(1, 1)
        click(R.id.btn_player_pause, 100)
        click(R.id.player_container)
        click(R.id.full_player_ic_subtitle)
        val transcript = view<TextView>(R.id.text_subtitle)
        assertEquals(View.VISIBLE, transcript.visibility)
        // The transcript opens cut short, with a "Ler mais" link in place of the rest of the text.
        assertTrue(transcript.text.contains("Ler mais") && !transcript.text.contains("Quem escuta"))
        (transcript.text as Spanned).getSpans(0, transcript.text.length, ClickableSpan::class.java).first().onClick(transcript); idle(200)
        assertTrue(transcript.text.contains("Quem escuta com atenção"))
        val size = transcript.textSize
        // The plus button enlarges the transcript's text size.
        click(R.id.full_player_title_subtitle_plus, 100)
        assertTrue(transcript.textSize > size)
        click(R.id.full_player_title_subtitle_color, 100)
        assertEquals(View.VISIBLE, view<View>(R.id.brightness_progress_container).visibility)
        // At brightness 25 the transcript takes the white70 colour.
        view<SeekBar>(R.id.brightness_progress).progress = 25
        assertEquals(home.getColor(R.color.white70), transcript.currentTextColor)
        // Tapping the subtitle icon again hides the transcript.
        click(R.id.full_player_ic_subtitle)
        assertEquals(View.GONE, transcript.visibility)
    }

    @Test
    fun aHighlightBecomesANoteAndAnOverlappingOneReplacesItOnceConfirmed() {
        AppHost.server.setTrackSeconds(120)   // track 1 lasts while the test reads it
        openHome(premium = true)
        playModule(1, 1)
        val transcript = openTranscript()
        // The first seven characters become a note with exactly that range on the server.
        highlight(transcript, 0, 7)
        assertTrue(notes(1).contains("\"rangeFrom\":0,\"rangeTo\":7"))
        highlight(transcript, 3, 12)
        // The overlapping range 3..12 is not saved at once: a "Mensagem!" dialog asks first.
        assertEquals("Mensagem!", dialogTitle())
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle(1000)
        // After confirming, the server holds one note, the new range, in place of the old one.
        assertEquals(1, Regex("\"rangeFrom\"").findAll(notes(1)).count())
        assertTrue(notes(1).contains("\"rangeFrom\":3,\"rangeTo\":12"))
    }

    @Test
    fun aTracksNotesAreHighlightedStaleOnesDroppedAndATapOpensTheRemarks() {
        AppHost.server.setTrackSeconds(120)   // track 1 lasts while the test reads it
        openHome(premium = true)
        // The note for 0..7 carries the hex MD5 of the seven characters it covers. The other notes
        // carry a hash that cannot match their text, so the app treats them as stale and drops
        // them.
        val md5 = java.security.MessageDigest.getInstance("MD5").digest("Escutar".toByteArray()).joinToString("") { "%02x".format(it) }
        http("POST", "/v1/note", "{\"trackId\":1,\"colorId\":3,\"rangeFrom\":0,\"rangeTo\":7,\"hash\":\"$md5\"}")
        http("POST", "/v1/note", "{\"trackId\":1,\"colorId\":4,\"rangeFrom\":8,\"rangeTo\":12,\"hash\":\"stale\"}")
        // Track 2's stale note is dropped only once track 2 becomes current.
        http("POST", "/v1/note", "{\"trackId\":2,\"colorId\":4,\"rangeFrom\":0,\"rangeTo\":3,\"hash\":\"stale\"}")
        playModule(1, 1)
        click(R.id.btn_player_pause, 100)
        // the notes are read when the track changes (its transcript is stored by then); each reading has to end (its
        // stale note dropped) before the next starts, or the later answer of two readings is the one kept. A change
        // also marks the track played and reloads the module, whose tracks are stored afresh: a reading during that
        // reload finds no transcript and ends with nothing, so each reload has to land too.
        idleUntil { !notes(1).contains("stale") && played(1) }
        click(R.id.btn_full_player_next); idleUntil { !notes(2).contains("stale") && played(2) }
        // Posting a stale note again checks that returning to track 1 reads its notes, and drops
        // it, once more.
        http("POST", "/v1/note", "{\"trackId\":1,\"colorId\":4,\"rangeFrom\":8,\"rangeTo\":12,\"hash\":\"stale\"}")
        click(R.id.btn_full_player_previous)
        idleUntil { !notes(1).contains("stale") }
        assertEquals(1, Regex("\"rangeFrom\"").findAll(notes(1)).count())
        val transcript = openTranscript()
        val text = transcript.text as Spanned
        // Only the current note is drawn as a background highlight, over exactly 0..7.
        val mark = text.getSpans(0, text.length, BackgroundColorSpan::class.java).single()
        assertEquals(0 to 7, text.getSpanStart(mark) to text.getSpanEnd(mark))
        // Tapping inside the highlight opens the remark screen by its action.
        text.getSpans(0, 7, ClickableSpan::class.java).first().onClick(transcript); idle(1000)
        assertEquals("action.open.remark", nextStarted()?.action)
    }
}
