/*
 * Robolectric tests that start the whole app against AppHost's replacement server with the demo
 * user signed in, then check the home shell. They cover its bottom tabs, what reaches
 * PlayerMedia3Service's static fields, logout from the settings screen, the rating prompt on a
 * repeated start, and back handling. Each test resets the server, signs in through the app's own
 * LoginUseCase and launches SplashActivity, which routes to HomeActivity. The teardown then stops
 * services, clears the player's static listener and stops Koin, so that process-wide state does
 * not reach the next test.
 */
package br.com.bravenia.home

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import br.com.bravenia.bravenia_android.AppHost
import br.com.bravenia.bravenia_android.view.SplashActivity
import br.com.bravenia.core.domain.usecase.IsUserLoggedUseCase
import br.com.bravenia.home.service.PlayerMedia3Service
import br.com.bravenia.home.view.HomeActivity
import br.com.bravenia.register.domain.usecase.LoginUseCase
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeShellTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Same preferences file the app keeps its start counter in (APP_OPEN_COUNT); startHome seeds
     * it and the rating test reads it back.
     */
    private val prefs get() = app.getSharedPreferences("SHARED_DATA", Context.MODE_PRIVATE)

    @After
    fun stopApp() { AppHost.stopServices(); PlayerMedia3Service.playerListener = null; stopKoin() }

    private fun idle(ms: Long = 1500) = AppHost.idle(ms)

    /** The app's start with the demo user signed in: the launcher's splash counts the start and routes to home. */
    private fun startHome(premium: Boolean = false, earlierStarts: Int = 0): HomeActivity {
        AppHost.server.reset()
        AppHost.server.setPremium(DEMO, premium)
        // Signs in before the launch, so the session already exists when the splash checks it.
        runBlocking { get<LoginUseCase>(LoginUseCase::class.java).execute(DEMO, "demo12345") }
        // commit() writes synchronously, so the splash reads the seeded count; with earlierStarts
        // = 2 the rating test then expects 4.
        prefs.edit().putInt("APP_OPEN_COUNT", earlierStarts).commit()
        // steps = 1 follows one activity hop from the splash; the cast fails the test if that hop
        // lands anywhere but HomeActivity.
        return AppHost.run(Intent(app, SplashActivity::class.java), steps = 1) as HomeActivity
    }

    /** Taps [view] and opens the activity the app starts from it, as Android would resolve it. */
    private fun tapAndFollow(view: View): android.app.Activity {
        // Clears earlier recorded starts, so nextStartedActivity below is the one this click
        // produced.
        shadowOf(app).clearNextStartedActivities()
        view.performClick(); idle(500)
        val next = shadowOf(app).nextStartedActivity
        // The started intent may carry only an action; resolving it through the package manager
        // and setting the class makes it explicit for AppHost.run, and !! fails the test if
        // nothing was started or resolved.
        val info = app.packageManager.resolveActivity(next, 0)!!.activityInfo
        return AppHost.run(next.setClassName(info.packageName, info.name), steps = 0)
    }

    private fun bottomNavigation(home: HomeActivity) = home.findViewById<BottomNavigationView>(R.id.home_bottom_navigation)

    private fun tapInCustomDialog(id: Int) {
        // Takes the newest dialog of any kind, which here is the exit confirmation after a back
        // press; !! fails the test if none was shown.
        ShadowDialog.getLatestDialog()!!.findViewById<Button>(id).performClick(); idle(500)
    }

    @Test
    fun homeStartsWithItsTabsAndTellsThePlayerAboutTheUser() {
        val home = startHome()
        println(AppHost.screen(home))
        val menu = bottomNavigation(home).menu
        // Tab titles in menu order, as the bottom bar shows them.
        assertEquals(listOf("Início", "Buscar", "Listas", "Favoritos", "Mentores"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        assertTrue(AppHost.screen(home).contains("Fragment: br.com.bravenia.home.view.MenusFragment"))
        // advertisements, the user block and the billing settings reach the player service
        assertEquals(2, PlayerMedia3Service.advertisements.size)
        assertFalse(PlayerMedia3Service.userPremium)
        assertTrue(PlayerMedia3Service.featureAdvertisement)
        assertTrue(PlayerMedia3Service.usePlayBilling)
        assertEquals(3, home.homeViewModel.colors.value?.size)
        assertNotNull(PlayerMedia3Service.mediaController)
    }

    @Test
    fun premiumUserIsKnownToThePlayer() {
        startHome(premium = true)
        assertTrue(PlayerMedia3Service.userPremium)
    }

    @Test
    fun logoutFromSettingsReturnsToRegister() {
        val home = startHome()
        val settings = tapAndFollow(home.findViewById(R.id.btn_menu_overflow))
        assertEquals("br.com.bravenia.profile.view.ProfileActivity", settings.javaClass.name)
        settings.findViewById<View>(R.id.btn_logout).performClick(); idle(300)
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Deseja sair do aplicativo?", shadowOf(confirm).message.toString())
        // Drops the starts recorded so far, so the one checked after confirming is the register
        // screen the logout opens.
        shadowOf(app).clearNextStartedActivities()
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()

        assertEquals("action.open.register", shadowOf(app).nextStartedActivity?.action)
        assertTrue(home.isFinishing)
        // The session itself is gone, not just the screen.
        assertFalse(runBlocking { get<IsUserLoggedUseCase>(IsUserLoggedUseCase::class.java).execute() })
    }

    @Test
    fun thirdStartAsksForARatingAndBackAsksBeforeClosing() {
        val home = startHome(earlierStarts = 2)
        // Two seeded starts read back as 4, so one launch through the splash adds 2 to the
        // counter.
        assertEquals(4, prefs.getInt("APP_OPEN_COUNT", 0))
        val rate = home.supportFragmentManager.findFragmentByTag("RATE_DIALOG") as DialogFragment
        // Picks the fifth star before sending; sending then opens the store page for the app's
        // package.
        rate.requireView().findViewById<View>(R.id.imageRate05).performClick()
        shadowOf(app).clearNextStartedActivities()
        rate.requireView().findViewById<View>(R.id.buttonSendRate).performClick(); idle(500)
        assertEquals("market://details?id=br.com.bravenia.bravenia_android", shadowOf(app).nextStartedActivity?.dataString)

        home.onBackPressed(); idle(500)
        tapInCustomDialog(R.id.btn_custom_dialog_confirm) // "continuar"
        assertFalse(home.isFinishing)
        home.onBackPressed(); idle(500)
        tapInCustomDialog(R.id.btn_custom_dialog_cancel) // "fechar o app"
        assertTrue(home.isFinishing)
    }

    /** The screens the selected tab shows, when the home nav host holds just that tab (as onBackPressed requires). */
    private fun tabScreens(home: HomeActivity): List<String> =
        (home.supportFragmentManager.findFragmentById(R.id.fragment_menu_content) as NavHostFragment).childFragmentManager.fragments
            .singleOrNull()?.childFragmentManager?.fragments.orEmpty().map { it.javaClass.simpleName }

    /** Lets the main looper run until [done] holds, for at most about 400 steps. */
    private fun idleUntil(done: () -> Boolean) {
        var steps = 0
        // Each pass advances the main looper by 100 ms of its clock and sleeps 20 ms of real time
        // so background threads can post results; steps++ < 400 caps it at 400 passes, about 40 s
        // of looper time.
        while (!done() && steps++ < 400) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
    }

    @Test
    fun backOnAnotherTabReturnsToTheHomeTabFirst() {
        val home = startHome()
        // Waits for the home tab's first screen before switching, so the back press starts from a
        // known stack.
        idleUntil { tabScreens(home) == listOf("MenusFragment") }
        bottomNavigation(home).selectedItemId = R.id.searchFragment
        idleUntil { tabScreens(home) == listOf("SearchFragment") }
        // Back on a tab other than home switches to the home tab instead of asking to close, which
        // the last two assertions check.
        home.onBackPressed()
        idleUntil { tabScreens(home) == listOf("MenusFragment") }
        assertEquals(R.id.homeFragment, bottomNavigation(home).selectedItemId)
        assertEquals(listOf("MenusFragment"), tabScreens(home))
        assertFalse(home.isFinishing)
        // Only a dialog still showing counts; the latest one may be an earlier, dismissed one.
        assertEquals(null, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing })
    }

    private companion object { const val DEMO = "demo@bravenia.test" }
}
