/*
 * Robolectric tests that sign the demo user in, start the app from SplashActivity and drive
 * HomeActivity's tabs as a user would. They find shown texts in the current screen's view tree,
 * tap the rows around them and choose options in SelectOptionsDialog sheets. Results are read back
 * from the views, from recorded broadcasts and started activities, or from AppHost's replacement
 * server. Every action is followed by idleUntil, which advances the main looper and sleeps briefly
 * until a condition holds, because screens load from the server off the main thread. Each test
 * sets a premium or free account on the server, and the free-account tests check that premium-only
 * actions show the plan dialog instead.
 */
package br.com.bravenia.home

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import br.com.bravenia.core.view.ModuleView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import br.com.bravenia.bravenia_android.AppHost
import br.com.bravenia.bravenia_android.view.SplashActivity
import br.com.bravenia.core.view.EditText
import br.com.bravenia.core.view.SelectOptionsDialog
import br.com.bravenia.home.domain.usecase.CreatePlaylistUseCase
import br.com.bravenia.home.view.HomeActivity
import br.com.bravenia.home.view.MentorFragment
import br.com.bravenia.home.view.ModuleFragment
import br.com.bravenia.home.view.ModulesFragment
import br.com.bravenia.io.data.api.PlaylistApi
import br.com.bravenia.register.domain.usecase.LoginUseCase
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeTabsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set by start(); every helper that reads screen() needs it, so start must run first in each
     * test.
     */
    private lateinit var home: HomeActivity

    @After
    fun stopApp() { AppHost.stopServices(); stopKoin() }

    /** Lets the main looper (and the server's threads) run until [done] holds, for at most about 400 steps. */
    private fun idleUntil(done: () -> Boolean) {
        var steps = 0
        // runCatching turns a throwing condition into false, so conditions may call screen() or
        // text(), which throw until the screen or text exists; steps++ < 400 caps it at 400 passes
        // of 100 ms looper time plus 20 ms sleep, about 8 s of real time.
        while (!runCatching(done).getOrDefault(false) && steps++ < 400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20)
        }
    }

    /** Signs the demo user in, then starts the app from its launcher activity; the splash routes to HomeActivity. */
    private fun start(premium: Boolean) {
        AppHost.server.reset()
        AppHost.server.setPremium(DEMO, premium)
        runBlocking { get<LoginUseCase>(LoginUseCase::class.java).execute(DEMO, "demo12345") }
        // The cast fails the test if the splash routes anywhere but HomeActivity.
        home = AppHost.run(Intent(app, SplashActivity::class.java), wait = Duration.ofSeconds(1)) as HomeActivity
        // The course title appearing marks the home page's content as loaded from the server;
        // every test starts from there.
        idleUntil { texts().contains("Comunicação que Convence") }
    }

    private fun screen(): Fragment =
        (home.supportFragmentManager.findFragmentById(R.id.fragment_menu_content) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment!!

    private fun views(root: View = screen().requireView()): List<View> {
        val out = mutableListOf<View>()
        fun walk(v: View) {
            // A RecyclerView creates rows only after a layout pass; measuring with spec 0
            // (unspecified) and laying it out at 1000 by 3000 makes it bind the rows that fit, so
            // their texts can be found.
            if (v is RecyclerView) { v.measure(0, 0); v.layout(0, 0, 1000, 3000) }
            // Preorder: a view is listed before its children, so texts() keeps on-screen tree
            // order, which the take(3) assertions rely on.
            out += v
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(root)
        return out
    }

    /**
     * Only shown views count: isShown needs the view and every ancestor visible.
     */
    private fun texts(root: View = screen().requireView()) = views(root).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }
    /**
     * The first match wins; first throws NoSuchElementException when no shown text equals t.
     */
    private fun text(t: String, root: View = screen().requireView()) = views(root).first { it is TextView && it.isShown && it.text.toString() == t }
    /** The row around [v] that holds the click listener (list rows set it on the row, not on its texts). */
    private fun row(v: View): View = generateSequence(v) { it.parent as? View }.first { it.hasOnClickListeners() }
    private fun shown(id: Int) = views().filter { it.id == id && it.isShown }
    private fun tap(t: String, until: () -> Boolean) { row(text(t)).performClick(); idleUntil(until) }
    /** The view with [id] in the row (the nearest enclosing group) that shows [t]. */
    private fun near(t: String, id: Int): View = generateSequence(text(t)) { it.parent as? View }.firstNotNullOf { it.findViewById<View>(id) }
    private fun tap(v: View, until: () -> Boolean) { v.performClick(); idleUntil(until) }
    /**
     * A played track's title is drawn in gray_5; the premium test toggles this state.
     */
    private fun played(track: String) = (text(track) as TextView).currentTextColor == app.getColor(R.color.gray_5)
    private fun tap(id: Int, index: Int = 0, until: () -> Boolean) {
        // Waits for at least index + 1 shown views with that id; index 0 needs one.
        idleUntil { shown(id).size > index }
        shown(id)[index].performClick(); idleUntil(until)
    }
    private fun longPress(t: String, until: () -> Boolean = { sheet() != null }) {
        // The long-press listener may sit on an ancestor of the text, so the nearest
        // long-clickable view is pressed.
        generateSequence(text(t)) { it.parent as? View }.first { it.isLongClickable }.performLongClick()
        idleUntil(until)
    }
    /** Waits for a screen's own reload from the server to land: its cache file [cache] (under caches/), then [steps] idle steps. */
    private fun reloaded(cache: String, steps: Int) {
        idleUntil { java.io.File(app.filesDir, "caches/$cache.cache").exists() }
        // n++ >= steps is checked before each idle pass: with steps = 10 it fails for n = 0 to 9
        // and holds at 10, so exactly 10 passes run after the file appears.
        var n = 0; idleUntil { n++ >= steps }
    }
    /**
     * Depth-first over every fragment manager, parent before its children, so sheets shown from
     * nested fragments are found too.
     */
    private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }
    /**
     * The last sheet whose view exists is the newest one still open.
     */
    private fun sheet() = fragments(home.supportFragmentManager).filterIsInstance<SelectOptionsDialog>().lastOrNull { it.view != null }
    /**
     * Looks the option up only inside the sheet's view, so the same text on the screen behind is
     * not tapped.
     */
    private fun option(t: String, until: () -> Boolean) { idleUntil { sheet() != null }; row(text(t, sheet()!!.requireView())).performClick(); idleUntil(until) }
    /**
     * Setting selectedItemId acts like tapping the tab, so the bottom bar's selection listener
     * runs.
     */
    private fun tabTo(id: Int, until: () -> Boolean) { home.findViewById<BottomNavigationView>(R.id.home_bottom_navigation).selectedItemId = id; idleUntil(until) }
    private fun dialogTitle() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing }?.let { shadowOf(it).title?.toString() }
    private fun dialogMessage() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing }?.let { shadowOf(it).message?.toString() }
    private fun dismissDialogs() = ShadowDialog.getShownDialogs().forEach { it.dismiss() }
    /**
     * nextStartedActivity removes the intent it returns, so a second call sees the next start or
     * null; the share is wrapped in a chooser intent, whose EXTRA_INTENT holds the share intent
     * itself.
     */
    private fun shared(): Intent? = shadowOf(app).nextStartedActivity?.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
    /**
     * Track taps ask home to play through this broadcast, and Robolectric records every broadcast
     * sent.
     */
    private fun playRequests() = shadowOf(app).broadcastIntents.filter { it.action == "action.play.module" }
    /**
     * Uses the first ModuleView whose subtree shows the module's name and returns its progress
     * text, such as 100%.
     */
    private fun progressOf(module: String) = views().filterIsInstance<ModuleView>().first { m -> views(m).any { it is TextView && it.text.toString() == module } }
        .findViewById<TextView>(R.id.progress_module_txt).text.toString()
    private fun downloadSwitch() = views().filterIsInstance<Switch>().first()
    /**
     * Counts downloaded audio files; 0 while the directory does not exist.
     */
    private fun audioFiles() = java.io.File(app.filesDir, "audios").listFiles()?.size ?: 0

    // ---- jobs

    @Test
    fun homePageShowsTheMainInterestPageFirstWithItsCoursesAndModules() {
        start(premium = false)
        val shown = texts()
        // The interest names and the Ver mais link come first on the page in view order.
        assertEquals(listOf("Carreira", "Finanças", "Ver mais"), shown.take(3))
        assertTrue(shown.containsAll(listOf("Comunicação que Convence", "Os fundamentos da escuta", "Falar para ser lembrado", "Hábitos de Alta Performance")))
    }

    @Test
    fun reloadingTheHomePageAsAfterChoosingAnInterestKeepsItWithoutAnError() {
        start(premium = false)
        home.sendBroadcast(Intent("action.update.menus").setPackage(app.packageName))
        idleUntil { dialogTitle() != null } // an error would show within the cap; none is the expected outcome
        // Formats any showing dialog as its title and message, so a failure names the error.
        assertEquals(null, ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing }?.let { "${shadowOf(it).title}: ${shadowOf(it).message}" })
        assertEquals(listOf("Carreira", "Finanças", "Ver mais"), texts().take(3))
    }

    @Test
    fun bannerOpensItsCourse() {
        start(premium = false)
        // Banners load after the page, so waiting keeps index 0 valid.
        idleUntil { shown(R.id.banner_image).isNotEmpty() }
        // BannersAdapter sets the listener on the page, the image's parent
        (shown(R.id.banner_image)[0].parent as View).performClick()
        idleUntil { screen() is ModulesFragment && texts().contains("Falar para ser lembrado") }
        assertTrue(screen() is ModulesFragment)
        assertTrue(texts().contains("Comunicação que Convence"))
    }

    @Test
    fun courseOpensAndItsFavouriteShowsInTheFavouritesTab() {
        start(premium = false)
        // Index 0 of btnSeeMoreCourse is the first course on the page.
        tap(R.id.btnSeeMoreCourse) { screen() is ModulesFragment && texts().containsAll(listOf("Comunicação que Convence", "Falar para ser lembrado")) }
        tap(R.id.btn_menu_action) { AppHost.server.favoriteCourses(DEMO).isNotEmpty() }
        // The favourite is stored on the server: course 1 for the demo user.
        assertEquals(listOf(1L), AppHost.server.favoriteCourses(DEMO))

        tabTo(R.id.favoritesTabFragment) { texts().contains("Comunicação que Convence") }
        val shown = texts()
        assertTrue(shown.containsAll(listOf("Comunicação que Convence", "Os fundamentos da escuta", "Falar para ser lembrado")))
        // Some text ends with %, which is the course's progress in the favourites list.
        assertTrue(shown.any { it.endsWith("%") })
        // Only favourited courses are listed there.
        assertTrue(!shown.contains("Finanças Pessoais sem Mistério"))

        tap(R.id.btnSeeMoreCourse) { screen() is ModulesFragment }
        // Opening the course from the favourites tab and tapping the same action again removes the
        // favourite on the server.
        tap(R.id.btn_menu_action) { AppHost.server.favoriteCourses(DEMO).isEmpty() }
        assertEquals(emptyList<Long>(), AppHost.server.favoriteCourses(DEMO))
    }

    @Test
    fun moduleShowsTracksAndLinksAndSharesALinkTheAppOpensAgain() {
        start(premium = false)
        val shown = listOf("Escutar é uma habilidade", "Perguntas abertas", "http://localhost:8089/files/material-1.html")
        tap("Os fundamentos da escuta") { screen() is ModuleFragment && texts().containsAll(shown) }
        assertTrue(texts().containsAll(shown))

        tap(R.id.btn_share_module) { true }
        // The module's share text ends with its share link.
        assertTrue(shared()!!.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://share.audioapp.example/module/1"))
        tap(R.id.btn_audio_more_actions) { sheet() != null }
        var sent: Intent? = null
        // The intent is kept as soon as it is found, since shared() consumes it and a later call
        // would return null.
        option("Compartilhar") { shared()?.also { sent = it } != null }
        // The track link follows the first line break in the shared text.
        val link = sent!!.getStringExtra(Intent.EXTRA_TEXT)!!.substringAfter("\n")
        assertEquals("https://share.audioapp.example/track/1", link)
        // Opens the shared link as a deep link; setup() runs the splash to resumed, and the splash
        // turns the link into its notification bundle's item type and id.
        val splash = org.robolectric.Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        assertEquals("TRACK", splash.notificationBundle!!.getString("NOTIFICATION_ITEM_TYPE"))
        assertEquals("1", splash.notificationBundle!!.getString("NOTIFICATION_ITEM_ID"))
    }

    @Test
    fun freeModuleTrackTapAsksHomeToPlayIt() {
        start(premium = false)
        tap("Os fundamentos da escuta") { screen() is ModuleFragment && texts().contains("Perguntas abertas") }
        tap("Perguntas abertas") { playRequests().isNotEmpty() }
        // Module 1 and track 2 are the tapped track's ids on the replacement server.
        assertEquals(1L, playRequests().last().getLongExtra("MODULE_ID", 0))
        assertEquals(2L, playRequests().last().getLongExtra("AUDIO_ID", 0))
    }

    @Test
    fun searchShowsNothingFoundForAnEmptyTermAndPlaysAFoundTrack() {
        start(premium = false)
        tabTo(R.id.searchFragment) { views().any { it.id == R.id.edit_search } }
        val field = screen().requireView().findViewById<EditText>(R.id.edit_search)
        val input = field.findViewById<android.widget.EditText>(br.com.bravenia.core.R.id.tie_edittext)
        // 3 is EditorInfo.IME_ACTION_SEARCH; with the field still empty, the search shows the
        // nothing-found text.
        input.onEditorAction(3); idleUntil { texts().contains("Nenhum resultado encontrado.") }
        assertTrue(texts().contains("Nenhum resultado encontrado."))
        field.setText("escuta"); input.onEditorAction(3); idleUntil { texts().contains("Escutar é uma habilidade") }
        assertTrue(texts().containsAll(listOf("Os fundamentos da escuta", "Escutar é uma habilidade")))
        tap("Escutar é uma habilidade") { playRequests().isNotEmpty() }
        assertEquals(1L, playRequests().last().getLongExtra("AUDIO_ID", 0))
    }

    @Test
    fun mentorsAreFavouritedAndOpenForFreeMentorsAndAskForAPlanOtherwise() {
        start(premium = false)
        // The tab is ready when exactly its two mentor titles are shown.
        tabTo(R.id.mentorsTabFragment) { texts().size == 2 }
        assertEquals(listOf("Mentoria de Comunicação", "Mentoria de Finanças"), texts())
        // Favouriting swaps that row's button to the unfavourite one and leaves the other mentor's
        // row as it was.
        tap(near("Mentoria de Finanças", R.id.btn_fav_mentor)) { near("Mentoria de Finanças", R.id.btn_unfav_mentor).isShown }
        assertTrue(near("Mentoria de Finanças", R.id.btn_unfav_mentor).isShown)
        assertTrue(near("Mentoria de Comunicação", R.id.btn_fav_mentor).isShown)
        // For a free user the other mentor shows a message dialog instead of opening.
        tap(near("Mentoria de Finanças", R.id.btn_play_mentor)) { dialogTitle() != null }
        assertEquals("Mensagem!", dialogTitle())
        dismissDialogs()
        tap(near("Mentoria de Comunicação", R.id.btn_play_mentor)) { screen() is MentorFragment }
        assertTrue(texts().contains("Mentoria de Comunicação"))
    }

    @Test
    fun premiumUserMarksATrackPlayedAndNotPlayed() {
        start(premium = true)
        tap("Os fundamentos da escuta") { screen() is ModuleFragment && texts().contains("Perguntas abertas") }
        val track = "Escutar é uma habilidade"
        tap(near(track, R.id.btn_audio_more_actions)) { sheet() != null }
        option("Marcar como escutado") { played(track) }
        assertTrue(played(track))
        tap(near(track, R.id.btn_audio_more_actions)) { sheet() != null }
        option("Marcar como não escutado") { !played(track) }
        assertTrue(!played(track))
    }

    @Test
    fun premiumUserCompletesAModuleAndResetsIt() {
        start(premium = true)
        tap(R.id.btnSeeMoreCourse) { screen() is ModulesFragment && texts().contains("Os fundamentos da escuta") }
        // The course's own reload stores the progress it fetched on opening; it has to land before the change.
        reloaded("progress_courses/1", steps = 10)
        longPress("Os fundamentos da escuta")
        option("Completar progresso do módulo") { progressOf("Os fundamentos da escuta") == "100%" }
        assertEquals("100%", progressOf("Os fundamentos da escuta"))
        longPress("Os fundamentos da escuta")
        option("Resetar progresso do módulo") { progressOf("Os fundamentos da escuta") == "0%" }
        assertEquals("0%", progressOf("Os fundamentos da escuta"))
    }

    @Test
    fun premiumUserDownloadsAModuleAndRemovesIt() {
        start(premium = true)
        tap("Falar para ser lembrado") { screen() is ModuleFragment && views().any { it is Switch } }
        // The stored module shows first; the module's own reload from the server has to land before the switch is used.
        reloaded("progress_modules/2", steps = 50)
        // Counts the tracks by their more-actions buttons, one per shown track.
        val tracks = shown(R.id.btn_audio_more_actions).size
        // Done when the audios directory holds one file per track and each row shows its
        // downloaded icon.
        downloadSwitch().performClick(); idleUntil { audioFiles() == tracks && shown(R.id.image_audio_downloaded).size == tracks }
        assertTrue(downloadSwitch().isChecked)
        assertTrue(tracks > 0 && audioFiles() == tracks && shown(R.id.image_audio_downloaded).size == tracks)
        // Turning the switch off removes every file and every icon.
        downloadSwitch().performClick(); idleUntil { audioFiles() == 0 && shown(R.id.image_audio_downloaded).isEmpty() }
        assertTrue(!downloadSwitch().isChecked)
        assertEquals(0, audioFiles())
        assertTrue(shown(R.id.image_audio_downloaded).isEmpty())
    }

    @Test
    fun aModuleCompletedFromTheSearchResultsShowsItsNewProgress() {
        start(premium = true)
        tabTo(R.id.searchFragment) { views().any { it.id == R.id.edit_search } }
        val field = screen().requireView().findViewById<EditText>(R.id.edit_search)
        field.setText("escuta"); field.findViewById<android.widget.EditText>(br.com.bravenia.core.R.id.tie_edittext).onEditorAction(3)
        idleUntil { texts().contains("Os fundamentos da escuta") }
        // The search result starts at 0% and must show the new value without being reopened.
        assertEquals("0%", progressOf("Os fundamentos da escuta"))
        longPress("Os fundamentos da escuta")
        option("Completar progresso do módulo") { progressOf("Os fundamentos da escuta") == "100%" }
        assertEquals("100%", progressOf("Os fundamentos da escuta"))
    }

    @Test
    fun tracksPickedInAModulesSelectModeAreAddedToAPlaylist() {
        start(premium = true)
        // Creates the target playlist through the app's use case and takes the highest id among
        // the playlists it returns as the new one.
        val list = runBlocking { get<CreatePlaylistUseCase>(CreatePlaylistUseCase::class.java).execute("Lista", 6L, true, null).maxOf { it.playlist.idPlaylist } }
        tap("Falar para ser lembrado") { screen() is ModuleFragment && texts().contains("O poder da pausa") }
        // The user's access (read on each module emission) lets the long press select; the module's reload has to land first.
        reloaded("progress_modules/2", steps = 10)
        // The long press enters select mode, which shows the select button.
        longPress("O poder da pausa") { shown(R.id.btn_select_audios).isNotEmpty() }
        // A tap in select mode adds this second track to the selection.
        tap("Começo, meio e fim") { true }
        // The playlist picker is started for a result; it is not run, and its reply is fed back
        // below.
        tap(R.id.btn_select_audios) { shadowOf(home).peekNextStartedActivityForResult() != null }
        val picker = shadowOf(home).nextStartedActivityForResult
        // Replies as the picker would, with the chosen playlist's id under PLAYLISTS_IDS.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("PLAYLISTS_IDS", arrayListOf(list)))
        idleUntil { dialogMessage() != null }
        assertEquals("Áudio(s) adicionado com sucesso!", dialogMessage())
        assertTrue(shown(R.id.btn_select_audios).isEmpty())
        // Read back from the server: the playlist now holds the two selected tracks, ids 3 and 4.
        assertEquals(listOf(3L, 4L), runBlocking { get<PlaylistApi>(PlaylistApi::class.java).getPlaylist(list).body()!!.tracks.map { it.id }.sorted() })
    }

    // ---- rules: premium-only actions show the plan dialog to free users

    @Test
    fun freeUserGetsThePlanDialogForProgressMarkAndDownload() {
        start(premium = false)
        // On the home page, before any module is opened.
        longPress("Os fundamentos da escuta")
        option("Completar progresso do módulo") { dialogTitle() != null }
        assertEquals("🔒 Função Premium!", dialogTitle())
        dismissDialogs()

        tap("Os fundamentos da escuta") { screen() is ModuleFragment && texts().contains("Perguntas abertas") }
        tap(R.id.btn_audio_more_actions) { sheet() != null }
        option("Marcar como escutado") { dialogTitle() != null }
        assertEquals("🔒 Função Premium!", dialogTitle())
        dismissDialogs()

        // The switch is clicked on the module screen; the plan dialog shows and the switch stays
        // off.
        downloadSwitch().performClick(); idleUntil { dialogTitle() != null }
        assertEquals("🔒 Função Premium!", dialogTitle())
        assertTrue(!downloadSwitch().isChecked)
    }

    private companion object { const val DEMO = "demo@bravenia.test" }
}
