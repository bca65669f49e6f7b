package br.com.bravenia.bravenia_android

import android.app.Activity
import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import br.com.bravenia.bravenia_android.sevice.FirebaseNotificationService
import br.com.bravenia.bravenia_android.view.SplashActivity
import br.com.bravenia.core.domain.usecase.IsUserLoggedUseCase
import br.com.bravenia.home.domain.usecase.GetModuleOnlineUseCase
import br.com.bravenia.home.domain.usecase.PersistPlayerConfigUseCase
import br.com.bravenia.home.view.HomeActivity
import br.com.bravenia.io.data.database.dao.CacheEndpointDao
import br.com.bravenia.io.data.database.dao.UserDao
import br.com.bravenia.io.data.database.model.PlayerConfig
import br.com.bravenia.register.domain.usecase.LoginUseCase
import br.com.bravenia.register.view.RegisterActivity
import com.google.firebase.messaging.RemoteMessage
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowToast

/**
 * What reaches the app from outside (issue 11): deep links and push taps through SplashActivity into HomeActivity,
 * push messages handed to FirebaseNotificationService as Firebase would deliver them, the marketing flows, the
 * token refresh, and the 401 re-login with the response cache, all against the replacement server.
 */
@RunWith(RobolectricTestRunner::class)
class PushAndLinksTest {
    private val app = RuntimeEnvironment.getApplication()
    private val demo = "demo@bravenia.test"

    @After
    fun stopApp() { AppHost.stopServices(); stopKoin() }

    private fun signIn() = runBlocking { get<LoginUseCase>(LoginUseCase::class.java).execute(demo, "demo12345") }

    /** Starts the app at SplashActivity with [intent]'s link or extras and follows it for [steps] hops. */
    private fun start(intent: Intent, steps: Int = 4): Activity {
        AppHost.server
        return AppHost.run(intent.setClass(app, SplashActivity::class.java), steps, Duration.ofSeconds(6))
    }

    private fun link(path: String) = Intent(Intent.ACTION_VIEW, Uri.parse("https://share.audioapp.example$path"))

    private fun extras(vararg data: Pair<String, String>) = Intent().apply { data.forEach { putExtra(it.first, it.second) } }

    private fun service(): FirebaseNotificationService {
        AppHost.server
        return Robolectric.buildService(FirebaseNotificationService::class.java).create().get()
    }

    /** Hands the service a message as Firebase delivers it: a RemoteMessage built from the data keys. */
    private fun push(vararg data: Pair<String, String>) =
        service().onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } }))

    private fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    private fun dialogMessages() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().map { shadowOf(it).message?.toString() }

    /** The screen's text, printed so a run shows where the app went. */
    private fun screen(activity: Activity) = AppHost.screen(activity).also(::println)

    private val moduleScreen = "Fragment: br.com.bravenia.home.view.ModuleFragment"

    // Job 3

    // Job 4

    @Test
    fun linkPushOpensTheOffersHostWithAJwtAndAnyOtherLinkInTheBrowser() {
        signIn()
        fun opened(link: String): Uri? {
            start(extras("link" to link), steps = 1)
            return generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }?.data
        }
        val offer = opened("https://offers.learnapp.example/plan/anual")!!
        assertEquals("www.learnapp.example", offer.host)
        assertEquals("anual", offer.getQueryParameter("deepLinkPath"))
        assertEquals(3, offer.getQueryParameter("token")!!.split(".").size)

        assertEquals(Uri.parse("https://blog.example.org/post"), opened("https://blog.example.org/post"))
    }

    // Job 5

    @Test
    fun newUserFlowWithAnAudioInThePlayerWelcomesBackInsteadOfOpeningTheTrack() {
        signIn()
        runBlocking { get<PersistPlayerConfigUseCase>(PersistPlayerConfigUseCase::class.java).execute(PlayerConfig(moduleId = 2, audioId = 3)) }
        val shown = screen(start(extras("notification_flow" to "NEW_USER", "flow_index" to "1", "track" to "1")))
        assertTrue("🎧 Que bom que você voltou! Retome da aula que parou. É só apertar o play! Bons estudos!" in dialogMessages())
        assertFalse(shown, moduleScreen in shown)
    }

    // Job 6
    @Test
    fun silentPushClearsTheNamedCacheEntriesAndShowsNothing() {
        signIn()
        runBlocking { listOf(1L, 3L).forEach { get<GetModuleOnlineUseCase>(GetModuleOnlineUseCase::class.java).execute(it) } }
        val cached = { id: Int -> File(app.filesDir, "caches/modules/$id.cache") }
        assertTrue(cached(1).exists() && cached(3).exists())

        push("action" to "clear_cache_module", "module" to "1")
        push("action" to "clear_cache_everything", "module" to "3")
        assertFalse(cached(1).exists())
        assertNull(runBlocking { get<CacheEndpointDao>(CacheEndpointDao::class.java).getCacheEndpoint(cached(1).absolutePath) })
        assertTrue(cached(3).exists())

        push("action" to "clear_cache_module")
        assertFalse(cached(3).exists())
        assertTrue(notifications().isEmpty())
    }

    // Job 7
    @Test
    fun aNewTokenIsKeptUntilSignInAndSentWhenRefreshed() {
        service().onNewToken("fcm-before-sign-in")
        assertFalse("fcm-before-sign-in" in AppHost.server.notificationTokens(demo))
        signIn()
        assertTrue("fcm-before-sign-in" in AppHost.server.notificationTokens(demo))

        service().onNewToken("fcm-refreshed")
        assertTrue("fcm-refreshed" in AppHost.server.notificationTokens(demo))
        assertEquals("fcm-refreshed", runBlocking { get<UserDao>(UserDao::class.java).getUserNotificationToken()?.token })
    }

    // Job 8
}
