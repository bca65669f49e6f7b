/*
 * Robolectric tests that check the data layer against the live Koin graph. They cover the Room
 * DAOs, the `http` helper's error messages, and the Retrofit client built by `NetworkModule`
 * against a `MockWebServer`. They also cover the gzipped response cache, the mentor cache when a
 * fetch fails, and how an offline playlist drops tracks that are not stored. Each test gets its
 * graph from the app's start and tears it down in `stopApp`. Network calls go through
 * `callOffMainThread`, so the main looper keeps turning while a call waits on it.
 */
package br.com.bravenia.io

import android.app.Application
import android.os.Looper
import br.com.bravenia.bravenia_android.AppHost
import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.home.domain.usecase.GetMentorsUserCase
import br.com.bravenia.home.domain.usecase.GetPlaylistForPlayerOfflineUseCase
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.database.dao.MentorDao
import br.com.bravenia.io.data.database.dao.PlayerConfigDao
import br.com.bravenia.io.data.database.dao.PlaylistDao
import br.com.bravenia.io.data.database.dao.UserDao
import br.com.bravenia.io.data.database.model.Mentor
import br.com.bravenia.io.data.database.model.PlayerConfig
import br.com.bravenia.io.data.database.model.Playlist
import br.com.bravenia.io.data.database.model.PlaylistAudioCrossRef
import br.com.bravenia.io.data.database.model.User
import br.com.bravenia.io.data.database.model.UserKey
import br.com.bravenia.io.data.di.NetworkModule
import br.com.bravenia.io.data.usecase.ClearCacheMenusUseCase
import br.com.bravenia.io.data.usecase.GetCacheUseCase
import br.com.bravenia.io.data.usecase.SaveCacheUseCase
import java.io.ByteArrayOutputStream
import java.util.Date
import java.util.concurrent.Executors
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * These are getters rather than stored values, so each access asks the current Koin context.
     * Each test therefore uses the graph of its own app start, not one captured when the class was
     * built.
     */
    private val userDao get() = get<UserDao>(UserDao::class.java)
    private val playerConfigDao get() = get<PlayerConfigDao>(PlayerConfigDao::class.java)
    private val mentorDao get() = get<MentorDao>(MentorDao::class.java)

    /** The app's start (BraveNiaApplication) starts Koin for each test. */
    @After
    fun stopApp() {
        stopKoin()
    }

    /**
     * Builds the same user on each call, so a stored copy can be compared with a freshly built
     * one.
     */
    private fun user() = User(7, "Ana", "ana", "ana@example.com", false, null, "", null, false, listOf(1L), 1, 2, null, true)

    @Test
    fun roomKeepsTheUserItsKeyAndThePlayerConfig() = runBlocking {
        userDao.persistUser(user())
        userDao.persisUserKey(UserKey("key-1"))
        playerConfigDao.persistPlayerConfig(PlayerConfig(moduleId = 3, audioId = 9, speed = 1.5f))

        assertEquals(user(), userDao.getUser())
        assertEquals("key-1", userDao.getUserKey()?.key)
        assertEquals(PlayerConfig(moduleId = 3, audioId = 9, speed = 1.5f), playerConfigDao.getPlayerConfig())
    }

    @Test
    fun httpThrowsTheServersMessage() {
        val badRequest = runCatching {
            // `http` turns an error `Response` into a thrown exception. The test expects that
            // exception's message to be the body's "message" field, for a 4xx and a 5xx status
            // alike.
            runBlocking { http<Unit> { Response.error(400, """{"message":"E-mail inválido"}""".toResponseBody(JSON)) } }
        }.exceptionOrNull()
        assertEquals("E-mail inválido", badRequest?.message)
        val serverError = runCatching {
            runBlocking { http<Unit> { Response.error(500, """{"message":"Falhou"}""".toResponseBody(JSON)) } }
        }.exceptionOrNull()
        assertEquals("Falhou", serverError?.message)
    }

    @Test
    fun interceptorSendsTheKeyAndA401SignsOut() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("{}"))
            server.enqueue(MockResponse().setResponseCode(401).setBody("""{"message":"no"}"""))
            // The server answers in enqueue order: the first ping gets `{}` and the second gets
            // the 401.
            val api = NetworkModule.provideRetrofit(server.url("/").toString(), app, userDao, get(SaveCacheUseCase::class.java), playerConfigDao)
                .create(SystemApi::class.java)
            runBlocking {
                userDao.persistUser(user())
                userDao.persisUserKey(UserKey("key-1"))
                playerConfigDao.persistPlayerConfig(PlayerConfig(moduleId = 3, speed = 2f))
            }

            callOffMainThread { api.getPing() }
            // `takeRequest` returns the first recorded request. The key is expected as the whole
            // header value, with no scheme prefix.
            assertEquals("key-1", server.takeRequest().getHeader("Authorization"))
            assertEquals(401, callOffMainThread { api.getPing() }.code())

            runBlocking {
                assertNull(userDao.getUser())
                assertNull(userDao.getUserKey())
                // After the 401, the user and key are gone. The player config keeps its speed, but
                // `moduleId` falls back to its default.
                assertEquals(PlayerConfig(speed = 2f), playerConfigDao.getPlayerConfig())
            }
            // Signing out on a 401 also starts the register screen through this action.
            assertEquals("action.open.register", shadowOf(app).nextStartedActivity.action)
        }
    }

    @Test
    fun responseCacheKeepsAGzippedBodyUntilCleared() = runBlocking {
        val json = """[{"id":1}]"""
        // The body is stored compressed and its compressed length is passed as the size. Reading
        // it back must still give the plain JSON.
        val gzipped = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(json.toByteArray()) } }.toByteArray()
        val url = "http://localhost/v1/page"
        get<SaveCacheUseCase>(SaveCacheUseCase::class.java).execute("GET", url, gzipped, "application/json", gzipped.size.toLong())

        val getCache = get<GetCacheUseCase>(GetCacheUseCase::class.java)
        assertEquals(json, getCache.execute("GET", url)?.string())
        // Clearing the menu cache removes this entry, so the same key then reads as null.
        get<ClearCacheMenusUseCase>(ClearCacheMenusUseCase::class.java).execute()
        assertNull(getCache.execute("GET", url))
    }

    @Test
    fun mentorsStayCachedWhenTheMentorRequestFails() {
        // The server answers the ping, and refuses the mentor list: no user is signed in.
        AppHost.server
        // A mentor stored before the fetch must survive the failed mentor request untouched.
        val mentor = Mentor(1, "Ana", "https://example.com/ana", "ana.png", true, false, 0)
        runBlocking { mentorDao.persistMentor(mentor) }

        // Collecting the flow to a list runs it to completion, including its failed request.
        callOffMainThread { get<GetMentorsUserCase>(GetMentorsUserCase::class.java).execute().toList() }
        assertEquals(listOf(mentor), runBlocking { mentorDao.getMentors() })
    }

    @Test
    fun aPlaylistLeavesOutATrackThatIsNoLongerStored() = runBlocking {
        val playlistDao = get<PlaylistDao>(PlaylistDao::class.java)
        playlistDao.persistPlaylist(Playlist(5, "Lista", 7, "Ana", "#FF0000", 1, null, null, false, Date(0), Date(0), true))
        // Links playlist 5 to audio 99, which was never stored, so the offline playlist must come
        // back with no audios.
        playlistDao.insertAudioCrossRef(PlaylistAudioCrossRef(5, 99, 7, 0))

        val playlist = get<GetPlaylistForPlayerOfflineUseCase>(GetPlaylistForPlayerOfflineUseCase::class.java).execute(5)
        assertEquals(emptyList<Any>(), playlist?.audios)
    }

    /** The interceptor waits for the main thread (toasts), so calls run elsewhere while the main looper idles. */
    private fun <T> callOffMainThread(call: suspend () -> T): T {
        // One worker thread runs the call. The main looper is drained every 5 ms until the call
        // finishes. `get` then returns the value, or rethrows a failure wrapped in
        // `ExecutionException`.
        val result = Executors.newSingleThreadExecutor().submit<T> { runBlocking { call() } }
        while (!result.isDone) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
        return result.get()
    }

    private companion object {
        /**
         * Content type given to the error bodies fed to `http`.
         */
        val JSON = "application/json".toMediaType()
    }
}
