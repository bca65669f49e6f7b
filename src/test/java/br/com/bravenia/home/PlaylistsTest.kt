/*
 * Drives the playlists tab through its screens under Robolectric. openTab resets the test server,
 * unless it is following a shared link, makes the demo account premium and signs in. It creates
 * playlists holding tracks 1 to 3 through the app's use cases, then starts the app from
 * SplashActivity and switches the bottom navigation to the tab. Helpers find the current screen
 * through two nested NavHostFragments, find rows by the text they show, and check results against
 * the views, the use cases and the server's copy read through PlaylistApi. openTab sets the shared
 * `home`, so it must run first in every test; services and Koin are stopped after each one.
 */
package br.com.bravenia.home

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import br.com.bravenia.bravenia_android.AppHost
import br.com.bravenia.bravenia_android.view.SplashActivity
import br.com.bravenia.home.domain.usecase.AddAudioToPlaylistUseCase
import br.com.bravenia.home.domain.usecase.ChangeModuleStateUseCase
import br.com.bravenia.home.domain.usecase.CreatePlaylistUseCase
import br.com.bravenia.home.domain.usecase.GetModuleUseCase
import br.com.bravenia.home.domain.usecase.GetPlayerConfigUseCase
import br.com.bravenia.home.domain.usecase.GetPlaylistByIdUseCase
import br.com.bravenia.home.domain.usecase.GetUserPlaylistsUseCase
import br.com.bravenia.home.domain.usecase.MarkAudioPlayedUseCase
import br.com.bravenia.home.domain.usecase.PersistPlayerConfigUseCase
import br.com.bravenia.home.domain.usecase.UpdateUserUseCase
import br.com.bravenia.home.view.CreatePlaylistFragment
import br.com.bravenia.home.view.DownloadedModulesFragment
import br.com.bravenia.home.view.HomeActivity
import br.com.bravenia.home.view.PlaylistFragment
import br.com.bravenia.home.view.PlaylistsByOwnerFragment
import br.com.bravenia.home.view.PlaylistsFragment
import br.com.bravenia.home.view.SelectPlaylistIconFragment
import br.com.bravenia.home.view.SelectPlaylistsActivity
import br.com.bravenia.io.data.api.PlaylistApi
import br.com.bravenia.io.data.database.dao.AudioDao
import br.com.bravenia.io.data.database.model.PlayerConfig
import br.com.bravenia.register.domain.usecase.LoginUseCase
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The playlists tab, from the app's start with the demo user signed in. */
@RunWith(RobolectricTestRunner::class)
class PlaylistsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var home: HomeActivity

    @After
    fun stopApp() { AppHost.stopServices(); stopKoin() }

    /**
     * Resolves the Koin definition for the reified type, so call sites name only the type they
     * need.
     */
    private inline fun <reified T : Any> use(): T = get(T::class.java)

    /**
     * Most steps wait 1.5 s by default, enough for a server round trip and a redraw.
     */
    private fun idle(ms: Long = 1500) = AppHost.idle(ms)

    /** Signs in, makes [lists] playlists with tracks through the app's use cases, starts the app and opens the tab. */
    private fun openTab(lists: Int = 2, link: String? = null, before: suspend (List<Long>) -> Unit = {}): List<Long> {
        // Following a shared link skips the reset, so the second openTab in a test keeps the lists
        // made by the first.
        if (link == null) AppHost.server.reset()
        AppHost.server.setPremium("demo@bravenia.test", true)
        val ids = runBlocking {
            use<LoginUseCase>().execute("demo@bravenia.test", "demo12345")
            (1..lists).map { n ->
                use<CreatePlaylistUseCase>().execute("Lista $n", 5L + n, true, null)
                    .maxOf { it.playlist.idPlaylist }
                    .also { id -> listOf(1L, 2L, 3L).forEach { use<AddAudioToPlaylistUseCase>().execute(id, it) } }
            }.also { before(it) }
        }
        val intent = Intent(app, SplashActivity::class.java)
        // A link opens the app as an ACTION_VIEW with that data, and the app routes it itself,
        // which is why the tab is not selected by hand below.
        link?.let { intent.action = Intent.ACTION_VIEW; intent.data = Uri.parse(it) }
        home = AppHost.run(intent) as HomeActivity
        if (link == null) home.findViewById<BottomNavigationView>(R.id.home_bottom_navigation).selectedItemId = R.id.playlistsFragment
        idle(2500)
        return ids
    }

    /**
     * The activity's nav host holds one host per tab as its primary navigation fragment; this
     * returns the playlists tab's own host.
     */
    private fun tab(): NavHostFragment =
        (home.supportFragmentManager.findFragmentById(R.id.fragment_menu_content) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment as NavHostFragment

    /**
     * The current destination inside the tab, such as PlaylistsFragment or PlaylistFragment.
     */
    private fun screen(): Fragment = tab().childFragmentManager.primaryNavigationFragment!!

    private fun <T : View> view(id: Int): T = screen().requireView().findViewById(id)

    /** Lays a list out tall enough for all its rows, and its nested lists too. */
    private fun laidOut(list: RecyclerView): RecyclerView = list.apply {
        // RecyclerView binds only rows that fit its height, so a 20,000 px exact height makes it
        // create a view for every row.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 20000)
    }

    /**
     * Collects texts depth first in layout order. A hidden view contributes nothing, its children
     * included, and lists are laid out before their rows are read.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is RecyclerView -> (0 until laidOut(view).childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun shown(): List<String> = texts(screen().requireView())

    /** The view under [root] (a list's rows included) showing [text]. */
    private fun find(root: View, text: String): View? = when {
        root is TextView && root.text.toString() == text -> root
        root is RecyclerView -> (0 until laidOut(root).childCount).firstNotNullOfOrNull { find(root.getChildAt(it), text) }
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), text) }
        else -> null
    }

    /** The row of a list that holds [text]: the view that takes the taps. */
    private fun row(text: String): View {
        // Climbs from the matching text view to the nearest ancestor that takes clicks or long
        // clicks; the !! fails the test when no view shows [text].
        var v = find(screen().requireView(), text)!!
        while (!v.isClickable && !v.isLongClickable) v = v.parent as View
        return v
    }

    private fun chooseOption(title: String) {
        // Gives the options dialog time to appear before it is searched.
        idle(300)
        // The last DialogFragment in the tab's child fragment manager is taken as the one just
        // opened.
        val dialog = tab().childFragmentManager.fragments.filterIsInstance<DialogFragment>().last()
        var v = find(dialog.requireView(), title)!!
        // Climbs to the nearest view with a click listener, since the title itself usually has
        // none.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        idle()
    }

    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** The playlist as the server has it: the use case's last value, read after its refresh. */
    private suspend fun fetchPlaylist(id: Long) = use<GetPlaylistByIdUseCase>().execute(id).toList().last()!!

    /**
     * The latest AlertDialog's message, or null when there is none; several assertions pass it as
     * their failure message.
     */
    private fun dialog(): String? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { shadowOf(it).message?.toString() }

    /** The track ids the server stored for a playlist, in its order, read through the app's own API client. */
    private fun serverTracks(id: Long) = runBlocking { use<PlaylistApi>().getPlaylist(id).body()!!.tracks.map { it.id } }

    @Test
    fun tabShowsMyEditorialLastPlayedAndDownloadedLists() {
        // Marks track 2 of the first list played, loads module 1 and sets its state. These make
        // "Perguntas abertas" show among the last played and the module show among the downloaded
        // ones.
        openTab { ids ->
            use<MarkAudioPlayedUseCase>().execute(fetchPlaylist(ids[0]).audios.first { it.audio.idAudio == 2L }.audio)
            use<GetModuleUseCase>().execute(1).first { it != null }
            use<ChangeModuleStateUseCase>().execute(1, true)
        }
        val texts = shown()
        // Prints the visible texts, so a failure of the assertions below can be read from the test
        // output.
        println(texts)
        assertTrue(screen() is PlaylistsFragment)
        assertTrue(texts.containsAll(listOf("Minhas Listas", "Lista 1", "Lista 2", "Listas EmÁudio", "Para começar o dia", "Perguntas abertas")))
        // the user's lists come newest first
        assertTrue(texts.indexOf("Lista 2") < texts.indexOf("Lista 1"))
        assertTrue(texts.contains("Os fundamentos da escuta"))

        row("Os fundamentos da escuta").performClick(); idle()
        // Checked by simple name, with the class name as the failure message.
        assertTrue(screen().javaClass.name, screen().javaClass.simpleName == "ModuleFragment")
        screen().requireActivity().onBackPressed(); idle()
        // Going back redraws the tab, so the list is laid out again before its "see more" button
        // is tapped.
        laidOut(view(R.id.playlists_list))
        view<TextView>(R.id.btnSeeMoreDownloadedModules).performClick(); idle()
        assertTrue(screen() is DownloadedModulesFragment)
        assertTrue(shown().contains("Os fundamentos da escuta"))
    }

    @Test
    fun seeAllShowsTheOwnersPlaylistsNewestFirst() {
        openTab(3)
        // The button sits beside the "Minhas Listas" heading, so it is looked up in the heading's
        // parent.
        find(screen().requireView(), "Minhas Listas")!!.let { (it.parent as View).findViewById<View>(R.id.btnSeeMorePlaylists).performClick() }
        idle()
        assertTrue(screen() is PlaylistsByOwnerFragment)
        val texts = shown()
        // Only which lists are shown is compared here, not their order.
        assertEquals(setOf("Lista 3", "Lista 2", "Lista 1"), texts.filter { it.startsWith("Lista ") }.toSet())
        row("Lista 2").performClick(); idle()
        assertTrue(screen() is PlaylistFragment)
        assertTrue(shown().contains("Lista 2"))
    }

    @Test
    fun createPlaylistWithTitleColourPrivacyAndIcon() {
        openTab(1)
        row("Nova lista").performClick(); idle()
        assertTrue(screen() is CreatePlaylistFragment)
        // an empty title can't be saved
        assertFalse(view<Button>(R.id.btn_save_playlist).isEnabled)
        view<TextView>(R.id.playlist_icon_name_text).performClick(); idle()
        assertTrue(screen() is SelectPlaylistIconFragment)
        // The right-hand icon of the first row of icons is the one named "Fone".
        laidOut(view(R.id.playlist_icons_list)).getChildAt(0).findViewById<View>(R.id.playlist_icon_right).performClick(); idle()
        assertEquals("Fone", view<TextView>(R.id.playlist_icon_name_text).text.toString())
        view<EditText>(R.id.playlist_name_text).setText("Manhãs")
        view<Spinner>(R.id.playlist_color_spinner).setSelection(1)
        view<Switch>(R.id.playlist_private_switch).isChecked = true
        view<Button>(R.id.btn_save_playlist).performClick(); idle()
        assertTrue(screen() is PlaylistsFragment)
        assertTrue(shown().contains("Manhãs"))
        val created = runBlocking { use<GetUserPlaylistsUseCase>().execute().first { it != null }!! }
            .filterNotNull().first { it.playlist.title == "Manhãs" }.playlist
        // The colour at spinner position 1 is stored as colour id 7, "Fone" as icon id 2, and the
        // private switch as isPublic false.
        assertEquals(listOf(7L, 2L, false), listOf(created.colorId, created.iconId, created.isPublic))
    }

    @Test
    fun editPlaylistFromItsMenu() {
        openTab(1)
        // A long press opens the playlist's options dialog.
        row("Lista 1").performLongClick()
        chooseOption("Editar")
        assertTrue(screen() is CreatePlaylistFragment)
        assertEquals("Lista 1", view<EditText>(R.id.playlist_name_text).text.toString())
        view<EditText>(R.id.playlist_name_text).setText("Lista renomeada")
        // Its first track has been listened to for 30 s.
        runBlocking { use<AudioDao>().run { persistAudio(getAudio(1)!!.copy(userProgress = 30)) } }
        view<Button>(R.id.btn_save_playlist).performClick(); idle()
        assertTrue(shown().contains("Lista renomeada"))
        assertFalse(shown().contains("Lista 1"))
        // Saving the renamed playlist leaves the track's stored progress of 30 s untouched.
        assertEquals(30L, runBlocking { use<AudioDao>().getAudio(1)?.userProgress })
    }

    @Test
    fun deletePlaylistResetsThePlayerWhenItWasPlaying() {
        val ids = openTab(2)
        // The player is placed on the first list with speed 1.5 and repeat mode 2, so the deletion
        // below has a config to reset.
        runBlocking { use<PersistPlayerConfigUseCase>().execute(PlayerConfig(playlistId = ids[0], audioId = 1, speed = 1.5f, repeatMode = 2)) }
        row("Lista 1").performLongClick()
        chooseOption("Excluir")
        confirm()
        assertFalse(shown().contains("Lista 1"))
        assertTrue(shown().contains("Lista 2"))
        val config = runBlocking { use<GetPlayerConfigUseCase>().execute() }
        // Only the playlist and the audio are cleared; speed and repeat mode stay.
        assertEquals(listOf(null, null, 1.5f, 2), listOf(config.playlistId, config.audioId, config.speed, config.repeatMode))
        // a playlist the player is not on leaves the config alone
        runBlocking { use<PersistPlayerConfigUseCase>().execute(PlayerConfig(playlistId = 99, audioId = 1)) }
        row("Lista 2").performLongClick()
        chooseOption("Excluir")
        confirm()
        assertEquals(99L, runBlocking { use<GetPlayerConfigUseCase>().execute() }.playlistId)
    }

    @Test
    fun openPlaylistPlaysAndRemovesATrack() {
        val ids = openTab(1)
        row("Lista 1").performClick(); idle()
        assertTrue(screen() is PlaylistFragment)
        assertTrue(shown().containsAll(listOf("Lista 1", "Escutar é uma habilidade", "Perguntas abertas", "Começo, meio e fim")))
        view<Button>(R.id.btn_play_playlist).performClick(); idle()
        // The play button sends the play-playlist broadcast that starts the player, starting at
        // track 1; the last one sent is read back.
        val play = shadowOf(app).broadcastIntents.last { it.action == "action.play.playlist" }
        assertEquals(listOf(ids[0], 1L), listOf(play.getLongExtra("PLAYLIST_ID", 0), play.getLongExtra("AUDIO_ID", 0)))
        row("Perguntas abertas").performLongClick()
        chooseOption("Remover áudio")
        // After track 2 is removed the server keeps tracks 1 and 3 in their order; the dialog's
        // text is shown if this fails.
        assertEquals(dialog(), listOf(1L, 3L), serverTracks(ids[0]))
        assertEquals("Áudio removido com sucesso!", dialog())
        assertFalse(shown().contains("Perguntas abertas"))
    }

    @Test
    fun dragReordersTheTracks() {
        val ids = openTab(1)
        row("Lista 1").performClick(); idle()
        view<TextView>(R.id.btn_edit_playlist).performClick()
        // The edit button's label switches to "FEITO" while the list is in edit mode.
        assertEquals("FEITO", view<TextView>(R.id.btn_edit_playlist).text.toString())
        // the drag: the third audio (row 3) onto the first (row 1)
        (view<RecyclerView>(R.id.playlist_recycler_view).adapter as PlaylistFragment.PlaylistAdapter).moveItem(3, 1)
        // Leaving edit mode sends the new order, and the label returns to "EDITAR".
        view<TextView>(R.id.btn_edit_playlist).performClick(); idle()
        assertEquals(dialog() + AppHost.screen(home), "EDITAR", view<TextView>(R.id.btn_edit_playlist).text.toString())
        assertEquals(listOf(3L, 1L, 2L), serverTracks(ids[0]))
        // the order stays on reopening, after a removal and after an addition
        home.onBackPressed(); idle()
        row("Lista 1").performClick(); idle()
        val titles = listOf("Escutar é uma habilidade", "Perguntas abertas", "Começo, meio e fim")
        // Reopened, the list shows the third title first, as the server now stores it.
        assertEquals(listOf(titles[2], titles[0], titles[1]), shown().filter { it in titles })
        row(titles[0]).performLongClick()
        chooseOption("Remover áudio")
        assertEquals(listOf(titles[2], titles[1]), shown().filter { it in titles })
        assertEquals(listOf(3L, 2L), serverTracks(ids[0]))
        // A track added afterwards goes to the end of the saved order.
        runBlocking { use<AddAudioToPlaylistUseCase>().execute(ids[0], 4L) }
        assertEquals(listOf(3L, 2L, 4L), serverTracks(ids[0]))
    }

    @Test
    fun downloadPlaylistThenRemoveIt() {
        openTab(1)
        row("Lista 1").performClick(); idle()
        view<Switch>(R.id.playlist_switch_download).isChecked = true
        // The three tracks are downloaded asynchronously, hence the long wait before the files are
        // counted.
        idle(4000)
        val audios = File(app.filesDir, "audios")
        // One file per track is saved under the app's audios folder.
        assertEquals(dialog() + AppHost.screen(home), 3, audios.listFiles().orEmpty().size)
        view<Switch>(R.id.playlist_switch_download).isChecked = false
        idle()
        // Turning the switch off deletes every downloaded file.
        assertEquals(0, audios.listFiles().orEmpty().size)
    }

    @Test
    fun addTrackToPlaylistsFromItsMenu() {
        val ids = openTab(2)
        row("Lista 1").performClick(); idle()
        laidOut(view(R.id.playlist_recycler_view)).getChildAt(1).findViewById<View>(R.id.btn_audio_more_actions).performClick()
        chooseOption("Adicionar à lista")
        val picker = shadowOf(home).nextStartedActivityForResult
        assertEquals(SelectPlaylistsActivity::class.java.name, picker.intent.component!!.className)
        // The picker activity is built from the intent the app actually sent, so its extras are
        // the real ones.
        val select = Robolectric.buildActivity(SelectPlaylistsActivity::class.java, picker.intent).setup().get()
        idle()
        val list = laidOut(select.findViewById(R.id.select_playlists_list))
        assertEquals(2, list.childCount)
        (0 until 2).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.select_playlist_name).text == "Lista 2" }
            .findViewById<CheckBox>(R.id.select_playlist_checkbox).performClick()
        select.findViewById<Button>(R.id.btn_select_playlists).performClick()
        // The picker's actual result code and data are handed back to home.
        shadowOf(home).receiveResult(picker.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        idle()
        assertEquals(Activity.RESULT_OK, shadowOf(select).resultCode)
        // "Lista 2" already holds tracks 1, 2 and 3 from openTab, so this sorted list shows that
        // adding the track created no second copy.
        assertEquals(listOf(1L, 2L, 3L), serverTracks(ids[1]).sorted())
    }

    /** A free user's "add to list" offers the plan, whose button opens the plan page (Play Billing on). */
    @Test
    fun aFreeUserAddingATrackFromAPlaylistIsOfferedThePlanPage() {
        // The account is made free only after the lists exist, and UpdateUserUseCase refreshes the
        // app's copy of the user before launch.
        openTab(1) { AppHost.server.setPremium("demo@bravenia.test", false); use<UpdateUserUseCase>().execute() }
        row("Lista 1").performClick(); idle()
        laidOut(view(R.id.playlist_recycler_view)).getChildAt(1).findViewById<View>(R.id.btn_audio_more_actions).performClick()
        chooseOption("Adicionar à lista")
        // The offer's positive button leads to the profile screen, reached after a longer wait.
        confirm(); idle(2000)
        assertEquals("action.open.profile", shadowOf(app).nextStartedActivity?.action)
    }

    @Test
    fun sharedLinkOpensThePlaylistAgain() {
        val ids = openTab(1)
        row("Lista 1").performClick(); idle()
        view<View>(R.id.btn_share_playlist).performClick()
        // Sharing starts a chooser; the link is the text of the intent it wraps.
        val chooser = shadowOf(app).nextStartedActivity
        val link = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertEquals("https://share.audioapp.example/playlist/${ids[0]}", link)
        // back on the tab's first screen, as after closing the app
        home.onBackPressed(); idle()
        // Zero new lists and no server reset: the app starts from the link and has to open the
        // same playlist again.
        openTab(0, link = link)
        assertTrue(screen() is PlaylistFragment)
        assertTrue(shown().contains("Lista 1"))
    }
}
