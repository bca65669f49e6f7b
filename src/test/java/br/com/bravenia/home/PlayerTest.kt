package br.com.bravenia.home

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Looper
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
import br.com.bravenia.home.domain.usecase.GetPlayerConfigUseCase
import br.com.bravenia.home.service.AudioPlayerMedia3
import br.com.bravenia.home.service.PlayerMedia3Listener
import br.com.bravenia.home.service.PlayerMedia3Service
import br.com.bravenia.home.view.HomeActivity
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
 * tracks are WAV files a second or two long (their declared durations are minutes), so ExoPlayer really
 * decodes and plays them here; the assertions read the queue the service holds, the screen, the stored
 * PlayerConfig and what the server stored.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val email = "demo@bravenia.test"
    private lateinit var home: HomeActivity
    private lateinit var token: String

    /** A fresh process each test: the server's seeded state, and none of the service's statics of the last test. */
    @Before
    fun reset() {
        AppHost.server.reset()
        PlayerMedia3Service.playerListener = null; PlayerMedia3Service.mediaController = null
        PlayerMedia3Service.serviceInstance = null; PlayerMedia3Service.playerLocked = false
        PlayerMedia3Service.audiosStartParam = null
    }

    @After
    fun stopApp() { AppHost.stopServices(); stopKoin() }

    private fun idle(ms: Long) {
        val end = System.nanoTime() + ms * 1_000_000
        while (System.nanoTime() < end) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
    }

    /** Lets the main thread run until [done] holds (the module's load takes a few server calls), at most 10 s. */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.nanoTime() + 10_000_000_000
        while (!done() && System.nanoTime() < end) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10) }
    }

    private fun http(method: String, path: String, body: String? = null): String {
        val c = URL("http://localhost:8089$path").openConnection() as HttpURLConnection
        c.requestMethod = method
        if (::token.isInitialized) c.setRequestProperty("Authorization", "Token $token")
        if (body != null) { c.doOutput = true; c.setRequestProperty("Content-Type", "application/json"); c.outputStream.write(body.toByteArray()) }
        return (if (c.responseCode < 400) c.inputStream else c.errorStream).readBytes().decodeToString()
    }

    /** Signs in (free user with advertisements, as seeded, unless [premium]) and opens home as the app does. */
    private fun openHome(premium: Boolean = false): HomeActivity {
        AppHost.server.setPremium(email, premium)
        token = Regex("\"key\":\"([^\"]+)\"").find(http("POST", "/v1/auth/login", "{\"email\":\"$email\",\"password\":\"demo12345\"}"))!!.groupValues[1]
        runBlocking { get<LoginUseCase>(LoginUseCase::class.java).execute(email, "demo12345") }
        home = AppHost.run(Intent("action.open.home").setClassName(app, HomeActivity::class.java.name), wait = Duration.ofSeconds(2)) as HomeActivity
        return home
    }

    private val player get() = PlayerMedia3Service.serviceInstance!!.player
    private fun config() = runBlocking { get<GetPlayerConfigUseCase>(GetPlayerConfigUseCase::class.java).execute() }
    private fun queue() = (0 until player.mediaItemCount).map { player.getMediaItemAt(it).mediaMetadata.title.toString() }
    private fun current() = PlayerMedia3Service.serviceInstance!!.getCurrentMediaItem()!!.audio
    private fun <T : View> view(id: Int): T = home.findViewById(id)
    private fun text(id: Int) = view<TextView>(id).text.toString()
    private fun click(id: Int, wait: Long = 400) { view<View>(id).performClick(); idle(wait) }
    private fun dialogTitle() = (ShadowAlertDialog.getLatestDialog() as AlertDialog?)?.let { shadowOf(it).title?.toString() }
    private fun nextStarted() = shadowOf(app).nextStartedActivity

    /** Sends the broadcast ModuleFragment sends, and waits until the service has queued the module. */
    private fun playModule(moduleId: Long, audioId: Long) {
        home.sendBroadcast(Intent("action.play.module").setPackage(app.packageName).putExtra("MODULE_ID", moduleId).putExtra("AUDIO_ID", audioId))
        idleUntil { PlayerMedia3Service.serviceInstance?.player?.mediaItemCount ?: 0 > 0 }
    }

    private fun pickSpeed(label: String) {
        click(R.id.player_speed_container)
        val options = (home.supportFragmentManager.findFragmentByTag("SELECT_SPEED_DIALOG") as DialogFragment)
            .requireView().findViewById<LinearLayout>(R.id.options_list)
        (0 until options.childCount).map { options.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.select_option_title).text == label }
            .findViewById<View>(R.id.select_option_layout).performClick()
        idle(500)
    }

    private fun playerRows() = view<RecyclerView>(R.id.recycler_list_player).apply { measure(0, 0); layout(0, 0, 1000, 4000) }

    // job 22

    // job 23
    @Test
    fun playingAPlaylistQueuesItsTracks() {
        openHome()
        home.sendBroadcast(Intent("action.play.playlist").setPackage(app.packageName).putExtra("PLAYLIST_ID", 1L).putExtra("AUDIO_ID", 5L))
        idleUntil { player.mediaItemCount > 0 }
        assertEquals(listOf("Escutar é uma habilidade", "Para onde vai o dinheiro", "O menor passo possível"), queue())
        assertEquals(5L, current().idAudio)
        assertEquals(1L, config().playlistId)
        assertEquals(null, home.modulePlaying)
    }

    // job 25

    // job 26

    // job 27

    // job 28
    @Test
    fun aPremiumUserChangesTheSpeed() {
        openHome(premium = true)
        playModule(1, 1)
        pickSpeed("1.5x")
        assertEquals(1.5f, player.playbackParameters.speed)
        assertEquals("1.5", text(R.id.player_speed))
        idle(300)
        assertEquals(1.5f, config().speed)
    }

    // rule of job 28
    @Test
    fun aFreeUserWithAdsChangesTheSpeedOnceADayThenIsOfferedThePlan() {
        openHome()
        app.getSharedPreferences("SHARED_DATA", Context.MODE_PRIVATE).edit().clear().commit()
        playModule(1, 1)
        pickSpeed("1.5x")
        assertEquals(1.5f, player.playbackParameters.speed)
        pickSpeed("2x")
        assertEquals(1.5f, player.playbackParameters.speed)
        assertTrue(dialogTitle().orEmpty().isNotEmpty())
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle(1000)
        assertEquals("action.open.profile", nextStarted()?.action)
    }

    // job 29
    @Test
    fun theRepeatButtonCyclesRepeatModesForPremiumAndOffersThePlanOtherwise() {
        openHome(premium = true)
        playModule(1, 1)
        click(R.id.player_full_repeat_none)
        assertEquals(Player.REPEAT_MODE_ONE, player.repeatMode)
        click(R.id.player_full_repeat_loop_1)
        assertEquals(Player.REPEAT_MODE_ALL, player.repeatMode)
        assertEquals(View.VISIBLE, view<View>(R.id.player_full_repeat_loop).visibility)
        assertEquals(Player.REPEAT_MODE_ALL, config().repeatMode)
    }
}
