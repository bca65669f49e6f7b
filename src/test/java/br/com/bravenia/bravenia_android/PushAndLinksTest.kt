/*
 * Each test starts from AppHost.freshProcess and ends by stopping the player service and Koin. The
 * helpers drive the app as the host would: start points an intent at SplashActivity and follow
 * waits for the activity action it routes to, then launches that one activity through AppHost.run
 * without following further starts; push hands each message to a newly built
 * FirebaseNotificationService. All waiting goes through await, which advances the main looper's
 * clock in 100 ms steps while real time passes, so work on other threads can finish. Assertions
 * then read Robolectric's shadows of the app and the state the replacement server records per
 * account.
 */
package br.com.bravenia.bravenia_android

import android.app.Activity
import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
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
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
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
 * What reaches the app from outside: deep links and push taps through SplashActivity into HomeActivity,
 * push messages handed to FirebaseNotificationService as Firebase would deliver them, the marketing flows, the
 * token refresh, and the 401 re-login with the response cache, all against the replacement server.
 */
@RunWith(RobolectricTestRunner::class)
class PushAndLinksTest {
    private val app = RuntimeEnvironment.getApplication()
    private val demo = "demo@bravenia.test"
    /**
     * The line AppHost.screen writes for the module fragment; tests look for it in the screen text
     * to tell whether the module screen opened.
     */
    private val moduleScreen = "Fragment: br.com.bravenia.home.view.ModuleFragment"

    @Before
    fun freshStart() = AppHost.freshProcess()

    @After
    fun stopApp() { AppHost.stopServices(); stopKoin() }

    private fun signIn() = runBlocking { get<LoginUseCase>(LoginUseCase::class.java).execute(demo, "demo12345") }

    /** Lets the main thread run until [value] gives non-null (at most 30 s of waiting); returns it, or null. */
    private fun <T : Any> await(value: () -> T?): T? {
        // Checks value before each 100 ms step and once more after the deadline, so a value that
        // appears at the very end is still returned.
        val end = System.nanoTime() + Duration.ofSeconds(30).toNanos()
        while (System.nanoTime() < end) {
            value()?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        return value()
    }

    /**
     * Turns false into null so await keeps polling; on timeout the result is false rather than
     * null.
     */
    private fun until(condition: () -> Boolean) = await { condition().takeIf { it } } ?: false

    /** Waits until the app starts an activity for [action] and starts it, as Android would. */
    private fun follow(action: String): Activity {
        // Pops queued starts until one has the action; starts with other actions are dropped from
        // the queue on the way, and a later poll only sees starts made after that.
        val next = await { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == action } } ?: error("the app started no $action")
        val info = app.packageManager.resolveActivity(next, 0)!!.activityInfo
        // steps = 0 launches just this activity and follows nothing it starts, so those starts
        // stay queued for the next follow.
        return AppHost.run(next.setClassName(info.packageName, info.name), steps = 0)
    }

    /** Starts the app at SplashActivity with [intent]'s link or extras and follows it to the screen it routes to. */
    private fun start(intent: Intent, to: String = "action.open.home"): Activity {
        AppHost.server
        // An intent that already names a component, such as a notification's saved intent, is
        // launched as is; any other is aimed at SplashActivity.
        AppHost.run(if (intent.component == null) intent.setClass(app, SplashActivity::class.java) else intent, steps = 0)
        return follow(to)
    }

    /** The screen once [activity] shows the module screen with [texts] (waiting at most 30 s), printed for the run. */
    private fun moduleShown(activity: Activity, vararg texts: String): String {
        // The wait's result is not checked here; the caller asserts on the returned text, printed
        // so a failing run shows what was on screen.
        until { AppHost.screen(activity).let { s -> moduleScreen in s && texts.all { it in s } } }
        return AppHost.screen(activity).also(::println)
    }

    private fun link(path: String) = Intent(Intent.ACTION_VIEW, Uri.parse("https://share.audioapp.example$path"))

    private fun extras(vararg data: Pair<String, String>) = Intent().apply { data.forEach { putExtra(it.first, it.second) } }

    private fun service(): FirebaseNotificationService {
        AppHost.server
        // Every call creates a new service instance; the server is touched first so it is running
        // before the service can call it.
        return Robolectric.buildService(FirebaseNotificationService::class.java).create().get()
    }

    /** Hands the service a message as Firebase delivers it: a RemoteMessage built from the data keys. */
    private fun push(vararg data: Pair<String, String>) =
        service().onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } }))

    /**
     * Every notification the app has posted in this test, read from the shadow of the system
     * NotificationManager.
     */
    private fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    private fun dialogShown(message: String) =
        until { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().any { shadowOf(it).message?.toString() == message } }

    /**
     * Screens are opened by broadcasts here; this looks through every broadcast recorded since the
     * start or the last clearBroadcastIntents.
     */
    private fun opens(action: String) = shadowOf(app).broadcastIntents.any { it.action == action }

    @Test
    fun deepLinkOpensTheTracksModuleWhenSignedInAndRegisterWhenSignedOut() {
        // Signed out, a module link routes to the register screen instead of home.
        assertTrue(start(link("/module/2-falar"), to = "action.open.register") is RegisterActivity)

        signIn()
        // A track link opens the module that holds the track, so both the module's title and the
        // track's title must show.
        val shown = moduleShown(start(link("/track/8-quando-a-rotina-quebra")), "Rotinas que se sustentam", "Quando a rotina quebra")
        assertTrue(shown, moduleScreen in shown && "Rotinas que se sustentam" in shown && "Quando a rotina quebra" in shown)

        // an unknown link type is no mistake the app reports: it opens the home screen and nothing else
        shadowOf(app).clearBroadcastIntents()
        val home = start(link("/course/3-habitos"))
        // Five seconds of looper clock at once give any late route time to show before the
        // negative checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(home is HomeActivity)
        assertFalse(opens("action.open.module") || opens("action.open.playlist"))
        assertFalse(moduleScreen in AppHost.screen(home))

        // nor does a link with a type and no id
        assertTrue(start(link("/module")) is HomeActivity)
    }

    @Test
    fun pushShowsItsTextAndTheServersImageAndItsTapOpensTheModule() {
        signIn()
        // The image URL points at the replacement server itself, so the large icon can only come
        // from loading it there.
        push("module" to "4", "title" to "Módulo novo", "description" to "Ouça agora",
            "imageUrl" to "${br.com.bravenia.io.BuildConfig.BASE_URL}files/module-1.png")

        val notification = notifications().single()
        assertEquals("Módulo novo", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Ouça agora", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertNotNull(notification.getLargeIcon())

        // The notification's content intent is saved by its shadow; starting it takes the same
        // path as a tap on the notification.
        val shown = moduleShown(start(shadowOf(notification.contentIntent).savedIntent), "Rotinas que se sustentam", "O menor passo possível")
        assertTrue(shown, moduleScreen in shown && "Rotinas que se sustentam" in shown && "O menor passo possível" in shown)
    }

    @Test
    fun linkPushOpensTheOffersHostWithAJwtAndAnyOtherLinkInTheBrowser() {
        signIn()
        fun opened(link: String): Uri? {
            start(extras("link" to link))
            // Returns the data of the first queued ACTION_VIEW start, or null if none comes within
            // 30 s.
            return await { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW } }?.data
        }
        // An offers-host link is sent to the www host with its path as deepLinkPath and a token of
        // three dot-separated parts, the JWT shape; other links open unchanged.
        val offer = opened("https://offers.learnapp.example/plan/anual")!!
        assertEquals("www.learnapp.example", offer.host)
        assertEquals("anual", offer.getQueryParameter("deepLinkPath"))
        assertEquals(3, offer.getQueryParameter("token")!!.split(".").size)

        assertEquals(Uri.parse("https://blog.example.org/post"), opened("https://blog.example.org/post"))
    }

    @Test
    fun marketingFlowsAreReportedThenNewUserOpensItsTrackAndInactiveUserIsWelcomedBack() {
        signIn()
        // NEW_USER with track 7 opens that track's module, reports index 2 for the flow to the
        // server, and broadcasts the onboarding reload.
        val newUser = moduleShown(start(extras("notification_flow" to "NEW_USER", "flow_index" to "2", "track" to "7")), "Rotinas que se sustentam")
        assertTrue(newUser, moduleScreen in newUser && "Rotinas que se sustentam" in newUser)
        assertTrue(until { AppHost.server.notificationFlows(demo)["NEW_USER"] == 2L })
        assertTrue(opens(HomeActivity.ACTION_RELOAD_ON_BOARDING))

        // INACTIVE_USER opens no module: it shows the welcome-back dialog and reports index 5.
        start(extras("notification_flow" to "INACTIVE_USER", "flow_index" to "5"))
        assertTrue(dialogShown("🎧 Que bom que você voltou! Continue de onde parou. É só dar o play!"))
        assertTrue(until { AppHost.server.notificationFlows(demo)["INACTIVE_USER"] == 5L })
    }

    @Test
    fun newUserFlowWithAnAudioInThePlayerWelcomesBackInsteadOfOpeningTheTrack() {
        signIn()
        // A stored player config (module 2, audio 3) is what makes NEW_USER show the resume
        // message instead of opening the track.
        runBlocking { get<PersistPlayerConfigUseCase>(PersistPlayerConfigUseCase::class.java).execute(PlayerConfig(moduleId = 2, audioId = 3)) }
        val home = start(extras("notification_flow" to "NEW_USER", "flow_index" to "1", "track" to "7"))
        assertTrue(dialogShown("🎧 Que bom que você voltou! Retome da aula que parou. É só apertar o play! Bons estudos!"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertFalse(opens("action.open.module"))
        assertFalse(moduleScreen in AppHost.screen(home))
    }

    @Test
    fun silentPushClearsTheNamedCacheEntriesAndShowsNothing() {
        signIn()
        // Fetching modules 1 and 3 online writes one cache file per module under
        // filesDir/caches/modules.
        runBlocking { listOf(1L, 3L).forEach { get<GetModuleOnlineUseCase>(GetModuleOnlineUseCase::class.java).execute(it) } }
        val cached = { id: Int -> File(app.filesDir, "caches/modules/$id.cache") }
        assertTrue(cached(1).exists() && cached(3).exists())

        // clear_cache_module removes module 1's file and its cache endpoint row, while
        // clear_cache_everything sent with module 3 leaves module 3's file in place.
        push("action" to "clear_cache_module", "module" to "1")
        push("action" to "clear_cache_everything", "module" to "3")
        assertFalse(cached(1).exists())
        assertNull(runBlocking { get<CacheEndpointDao>(CacheEndpointDao::class.java).getCacheEndpoint(cached(1).absolutePath) })
        assertTrue(cached(3).exists())

        // With no module id, clear_cache_module still removes module 3's file; none of these
        // data-only pushes posts a notification.
        push("action" to "clear_cache_module")
        assertFalse(cached(3).exists())
        assertTrue(notifications().isEmpty())
    }

    @Test
    fun aNewTokenIsKeptUntilSignInAndSentWhenRefreshed() {
        // A token received while signed out is kept, not sent; the sign-in sends it to the server.
        service().onNewToken("fcm-before-sign-in")
        assertFalse("fcm-before-sign-in" in AppHost.server.notificationTokens(demo))
        signIn()
        assertTrue("fcm-before-sign-in" in AppHost.server.notificationTokens(demo))

        // Once signed in, a refreshed token is sent at once and replaces the token stored on the
        // device.
        service().onNewToken("fcm-refreshed")
        assertTrue("fcm-refreshed" in AppHost.server.notificationTokens(demo))
        assertEquals("fcm-refreshed", runBlocking { get<UserDao>(UserDao::class.java).getUserNotificationToken()?.token })
    }

    @Test
    fun responsesAreCachedAndARefusedSessionSignsOutToRegister() {
        signIn()
        // Opening the module through a link fetches it, which writes module 4's response to its
        // cache file.
        moduleShown(start(link("/module/4-rotinas")), "Rotinas que se sustentam")
        // the body is kept as the server sent it, gzipped, and GetCacheUseCase reads it back as gzip
        assertTrue(GZIPInputStream(File(app.filesDir, "caches/modules/4.cache").inputStream()).reader().readText().contains("Rotinas que se sustentam"))

        AppHost.server.reset() // the server forgets every session, as when the account signs in on another device
        // With every session gone, the app's next request is refused: it signs out, shows the
        // toast and routes to register.
        start(Intent())
        assertTrue(follow("action.open.register") is RegisterActivity)
        assertEquals("Essa conta foi utilizada em outro dispositivo. Faça o login novamente!", ShadowToast.getTextOfLatestToast())
        assertFalse(runBlocking { get<IsUserLoggedUseCase>(IsUserLoggedUseCase::class.java).execute() })
    }
}
