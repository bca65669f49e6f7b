/*
 * Starts SplashActivity under Robolectric against the replacement server and checks where it
 * routes, what it reads from links and push extras, and that every Koin definition resolves.
 * startSplash builds the activity and runs the main looper until some activity start is queued, or
 * 10 s of real time pass; each test then pops that queued intent with nextStartedActivity. The
 * first test depends on its order: the signed-out start must come before the login, and the open
 * count reaches 2 because both starts happen in that one test.
 */
package br.com.bravenia.bravenia_android

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import br.com.bravenia.bravenia_android.view.SplashActivity
import br.com.bravenia.register.domain.usecase.LoginUseCase
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stopApp() { AppHost.stopServices(); stopKoin() }

    private fun startSplash(intent: Intent = Intent()): SplashActivity {
        // Touching the lazy server starts the replacement server, on the port of the build's base
        // URL, before the splash makes any request.
        AppHost.server
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        // The splash waits 2 s, then asks the database; let the main thread run until it routes.
        val end = System.nanoTime() + Duration.ofSeconds(10).toNanos()
        // peekNextStartedActivity leaves the intent queued, so the test can still pop it with
        // nextStartedActivity afterwards.
        while (shadowOf(app).peekNextStartedActivity() == null && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        return splash
    }

    @Test
    fun splashRoutesBySignInAndCountsStarts() {
        startSplash()
        assertEquals("action.open.register", shadowOf(app).nextStartedActivity.action)

        // Signs in through the use case directly, so the second splash finds a signed-in user and
        // routes home instead of to register.
        runBlocking { get<LoginUseCase>(LoginUseCase::class.java).execute("demo@bravenia.test", "demo12345") }
        startSplash(Intent(Intent.ACTION_VIEW, Uri.parse("https://share.audioapp.example/module/2-escuta")))
        val home = shadowOf(app).nextStartedActivity
        assertEquals("action.open.home", home.action)
        assertEquals("MODULE", home.getStringExtra("NOTIFICATION_ITEM_TYPE"))
        // Two splash starts in this test, so the stored open count is expected to be 2.
        assertEquals(2, app.getSharedPreferences("SHARED_DATA", Context.MODE_PRIVATE).getInt("APP_OPEN_COUNT", 0))
    }

    @OptIn(KoinInternalApi::class)
    @Test
    fun everyKoinDefinitionResolves() {
        val koin = GlobalContext.get()
        val definitions = koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct()
        // Getting each definition by its primary type and qualifier builds it, so a missing
        // dependency fails here; the size check catches a registry that loaded only a few modules.
        definitions.forEach { koin.get<Any>(it.primaryType, it.qualifier) }
        assert(definitions.size > 100) { "only ${definitions.size} definitions loaded" }
    }

    @Test
    fun splashReadsDeepLinksAndPushData() {
        // The splash keeps the bundle it routes with; the !! fails the test if it kept none.
        fun bundleOf(intent: Intent): Bundle = startSplash(intent).notificationBundle!!
        fun link(path: String) = Intent(Intent.ACTION_VIEW, Uri.parse("https://share.audioapp.example$path"))

        bundleOf(link("/module/42-intro")).let {
            assertEquals("MODULE", it.getString("NOTIFICATION_ITEM_TYPE")); assertEquals("42", it.getString("NOTIFICATION_ITEM_ID"))
        }
        bundleOf(link("/playlist/7")).let {
            assertEquals("PLAYLIST", it.getString("NOTIFICATION_ITEM_TYPE")); assertEquals("7", it.getString("NOTIFICATION_ITEM_ID"))
        }
        // On a course link the module extra decides: type MODULE with id 3, not the course's 5.
        bundleOf(link("/course/5").putExtra("module", "3")).let {
            assertEquals("MODULE", it.getString("NOTIFICATION_ITEM_TYPE")); assertEquals("3", it.getString("NOTIFICATION_ITEM_ID"))
        }
        // Push extras with no link: the NEW_USER flow comes out as type NEW_USER_FLOW, with the
        // track's 9 as its item id.
        bundleOf(Intent().putExtra("notification_flow", "NEW_USER").putExtra("track", "9").putExtra("flow_index", "1")).let {
            assertEquals("NEW_USER_FLOW", it.getString("NOTIFICATION_ITEM_TYPE")); assertEquals("9", it.getString("NOTIFICATION_ITEM_ID"))
        }
    }
}
