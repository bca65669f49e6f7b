package br.com.bravenia.bravenia_android

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.media3.session.MediaSessionService
import br.com.bravenia.home.service.PlayerMedia3Service
import com.squareup.picasso.PicassoProvider
import java.time.Duration
import java.util.WeakHashMap
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import replacement.server.ReplacementServer

/**
 * Does the host's part for the app under Robolectric, and no more: runs the replacement server where the build's
 * server setting points, starts an activity from an intent, lets the main thread run, and follows the activities
 * the app itself starts, as Android would resolve them from the manifest.
 */
object AppHost {
    val server: ReplacementServer by lazy {
        ReplacementServer.start(java.net.URI(br.com.bravenia.io.BuildConfig.BASE_URL).port)
    }

    /** Starts [intent]'s activity and follows each activity the app starts, for at most [steps] hops. */
    fun run(intent: Intent, steps: Int = 4, wait: Duration = Duration.ofSeconds(3)): Activity {
        startProviders()
        var activity = launch(intent, wait)
        repeat(steps) {
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return activity
            val resolved = RuntimeEnvironment.getApplication().packageManager.resolveActivity(next, 0)
                ?: return activity.also { println("Started, with no activity declared for it: ${describe(next)}") }
            next.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name)
            activity = launch(next, wait)
        }
        return activity
    }

    private var providersStartedFor: Any? = null
    private var player: ServiceController<PlayerMedia3Service>? = null

    /**
     * Android creates the manifest's content providers when the app starts, and a bound service when one binds to
     * it; under Robolectric that is the host's part.
     */
    fun startProviders() {
        val app = RuntimeEnvironment.getApplication()
        if (providersStartedFor === app) return
        providersStartedFor = app
        Robolectric.setupContentProvider(PicassoProvider::class.java, "br.com.bravenia.bravenia_android.com.squareup.picasso")
        player = Robolectric.buildService(PlayerMedia3Service::class.java).create().also {
            shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, PlayerMedia3Service::class.java), it.get().onBind(Intent(MediaSessionService.SERVICE_INTERFACE)))
        }
    }

    /** Lets the main thread run for [ms] of real time, in 100 ms steps of its clock. */
    fun idle(ms: Long = 1500) {
        val end = System.nanoTime() + ms * 1_000_000
        while (System.nanoTime() < end) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
    }

    /** Lets the main thread run until [done] holds, in 50 ms steps of its clock, for at most [ms] of real time. */
    fun idleUntil(ms: Long = 10_000, done: () -> Boolean) {
        val end = System.nanoTime() + ms * 1_000_000
        while (!done() && System.nanoTime() < end) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10) }
    }

    /** A fresh process for a test: the server's seeded state, and none of the player service's statics of the last test. */
    fun freshProcess() {
        server.reset()
        PlayerMedia3Service.playerListener = null; PlayerMedia3Service.mediaController = null
        PlayerMedia3Service.serviceInstance = null; PlayerMedia3Service.playerLocked = false
        PlayerMedia3Service.audiosStartParam = null
    }

    /** Ends what [startProviders] began, after each test. */
    fun stopServices() {
        player?.destroy()
        player = null
    }

    private val controllers = WeakHashMap<Activity, ActivityController<Activity>>()

    private fun launch(intent: Intent, wait: Duration): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(type, intent).setup()
        val activity = controller.get().also { controllers[it] = controller }
        // The app waits on timers and on the server: let the main thread run meanwhile.
        val end = System.nanoTime() + wait.toNanos()
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        return activity
    }

    /**
     * The screen of [activity] as Android re-creates it from its saved state (after a rotation, or in a restored
     * process): [activity] goes to the background, its state is saved, and it comes back to the front. The
     * re-created activity is left stopped.
     */
    fun recreatedScreen(activity: Activity): String {
        val state = Bundle()
        controllers.getValue(activity).pause().stop().saveInstanceState(state).restart().start().resume().postResume()
        val again = Robolectric.buildActivity(activity.javaClass, activity.intent).setup(state)
        idle(500)
        return screen(again.get()).also { again.pause().stop() }
    }

    fun describe(intent: Intent): String =
        "action=${intent.action} extras=${intent.extras?.keySet()?.associateWith { intent.extras?.get(it) }}"

    /** The screen as a person sees it: the activity, its fragments and the texts that show. */
    fun screen(activity: Activity): String = buildString {
        appendLine("Activity: ${activity.javaClass.name}")
        if (activity is FragmentActivity) {
            fun walk(fragments: List<Fragment>, depth: Int) {
                fragments.forEach {
                    appendLine("  ".repeat(depth) + "Fragment: ${it.javaClass.name}")
                    walk(it.childFragmentManager.fragments, depth + 1)
                }
            }
            walk(activity.supportFragmentManager.fragments, 1)
        }
        fun texts(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotBlank()) appendLine("  Text: ${view.text}")
            if (view is ViewGroup) (0 until view.childCount).forEach { texts(view.getChildAt(it)) }
        }
        texts(activity.window.decorView)
    }
}
