package br.com.bravenia.home

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import br.com.bravenia.bravenia_android.AppHost
import br.com.bravenia.bravenia_android.view.SplashActivity
import br.com.bravenia.core.view.EditText
import br.com.bravenia.core.view.SelectOptionsDialog
import br.com.bravenia.home.view.HomeActivity
import br.com.bravenia.home.view.MentorFragment
import br.com.bravenia.home.view.ModuleFragment
import br.com.bravenia.home.view.ModulesFragment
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
    private lateinit var home: HomeActivity

    @After
    fun stopApp() { AppHost.stopServices(); stopKoin() }

    private fun idle(ms: Long = 1500) {
        val end = System.nanoTime() + ms * 1_000_000
        while (System.nanoTime() < end) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
    }

    /** Signs the demo user in, then starts the app from its launcher activity; the splash routes to HomeActivity. */
    private fun start(premium: Boolean) {
        AppHost.server.reset()
        AppHost.server.setPremium("demo@bravenia.test", premium)
        runBlocking { get<LoginUseCase>(LoginUseCase::class.java).execute("demo@bravenia.test", "demo12345") }
        home = AppHost.run(Intent(app, SplashActivity::class.java), wait = Duration.ofSeconds(4)) as HomeActivity
    }

    private fun screen(): Fragment =
        (home.supportFragmentManager.findFragmentById(R.id.fragment_menu_content) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment!!

    private fun views(root: View = screen().requireView()): List<View> {
        val out = mutableListOf<View>()
        fun walk(v: View) {
            if (v is RecyclerView) { v.measure(0, 0); v.layout(0, 0, 1000, 3000) }
            out += v
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(root)
        return out
    }

    private fun texts() = views().filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }
    private fun text(t: String, root: View = screen().requireView()) = views(root).first { it is TextView && it.isShown && it.text.toString() == t }
    private fun clickable(v: View): View { var c: View = v; while (!c.hasOnClickListeners()) c = c.parent as View; return c }
    private fun tap(t: String, wait: Long = 2500) { clickable(text(t)).performClick(); idle(wait) }
    private fun tap(id: Int, index: Int = 0, wait: Long = 1500) { clickable(views().filter { it.id == id && it.isShown }[index]).performClick(); idle(wait) }
    private fun longPress(t: String) { var v: View = text(t); while (!v.isLongClickable) v = v.parent as View; v.performLongClick(); idle(1000) }
    private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }
    private fun option(t: String, wait: Long = 2500) {
        val sheet = fragments(home.supportFragmentManager).filterIsInstance<SelectOptionsDialog>().last()
        clickable(text(t, sheet.requireView())).performClick(); idle(wait)
    }
    private fun tabTo(id: Int) { home.findViewById<BottomNavigationView>(R.id.home_bottom_navigation).selectedItemId = id; idle(2500) }
    private fun dialogTitle() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing }?.let { shadowOf(it).title?.toString() }
    private fun sharedText(): String = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!

    // ---- jobs

    @Test
    fun homePageShowsTheMainInterestPageFirstWithItsCoursesAndModules() {
        start(premium = false)
        val shown = texts()
        assertEquals(listOf("Carreira", "Finanças", "Ver mais"), shown.take(3))
        assertTrue(shown.containsAll(listOf("Comunicação que Convence", "Os fundamentos da escuta", "Falar para ser lembrado", "Hábitos de Alta Performance")))
    }

    @Test
    fun bannerOpensItsCourse() {
        start(premium = false)
        tap(R.id.banner_image, 0, 2500)
        assertTrue(screen() is ModulesFragment)
        assertTrue(texts().contains("Comunicação que Convence"))
    }

    @Test
    fun moduleShowsTracksAndLinksAndSharesALinkTheAppOpensAgain() {
        start(premium = false)
        tap("Os fundamentos da escuta")
        assertTrue(screen() is ModuleFragment)
        assertTrue(texts().containsAll(listOf("Escutar é uma habilidade", "Perguntas abertas", "http://localhost:8089/files/material-1.html")))

        tap(R.id.btn_share_module, 0, 500)
        assertTrue(sharedText().endsWith("https://share.audioapp.example/module/1"))
        tap(R.id.btn_audio_more_actions, 0, 800)
        option("Compartilhar", 500)
        val link = sharedText().substringAfter("\n")
        assertEquals("https://share.audioapp.example/track/1", link)
        val splash = org.robolectric.Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        assertEquals("TRACK", splash.notificationBundle!!.getString("NOTIFICATION_ITEM_TYPE"))
        assertEquals("1", splash.notificationBundle!!.getString("NOTIFICATION_ITEM_ID"))
    }

    @Test
    fun tappingATrackAsksHomeToPlayIt() {
        start(premium = false)
        tap("Os fundamentos da escuta")
        tap("Perguntas abertas", 3000)
        val play = shadowOf(app).broadcastIntents.last { it.action == "action.play.module" }
        assertEquals(1L, play.getLongExtra("MODULE_ID", 0))
        assertEquals(2L, play.getLongExtra("AUDIO_ID", 0))
    }

    @Test
    fun searchShowsNothingFoundForAnEmptyTermAndResultsForAWord() {
        start(premium = false)
        tabTo(R.id.searchFragment)
        val field = screen().requireView().findViewById<EditText>(R.id.edit_search)
        val input = field.findViewById<android.widget.EditText>(br.com.bravenia.core.R.id.tie_edittext)
        input.onEditorAction(3); idle(2000)
        assertTrue(texts().contains("Nenhum resultado encontrado."))
        field.setText("escuta"); input.onEditorAction(3); idle(2500)
        assertTrue(texts().containsAll(listOf("Os fundamentos da escuta", "Escutar é uma habilidade")))
        tap("Escutar é uma habilidade", 2500)
        assertEquals(1L, shadowOf(app).broadcastIntents.last { it.action == "action.play.module" }.getLongExtra("AUDIO_ID", 0))
    }

    @Test
    fun mentorsOpenForFreeMentorsAndAskForAPlanOtherwise() {
        start(premium = false)
        tabTo(R.id.mentorsTabFragment)
        assertEquals(listOf("Mentoria de Comunicação", "Mentoria de Finanças"), texts())
        tap(R.id.btn_play_mentor, 1)
        assertEquals("Mensagem!", dialogTitle())
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        tap(R.id.btn_play_mentor, 0, 2000)
        assertTrue(screen() is MentorFragment)
        assertTrue(texts().contains("Mentoria de Comunicação"))
    }

    // ---- rules: premium-only actions show the plan dialog to free users

}
