/*
 * Builds the app's Koin dependency graph from database, network, API and cache use-case modules.
 * The API module turns one shared Retrofit, resolved with get(), into every service interface, so
 * a Retrofit declaration must be loaded alongside it; the network module supplies one through
 * RetrofitDefinition. NetworkModule.provideRetrofit puts that Retrofit on an OkHttp client with
 * two interceptors. The first adds the stored key as the Authorization header. The second handles
 * 401s by wiping stored users and keys and opening the register screen, shows an outdated-version
 * toast, and passes each successful body to SaveCacheUseCase. Both interceptors read the same
 * UserDao, so a 401 removes the key that later requests would attach.
 */
package br.com.bravenia.io.data.di

import android.app.Application
import android.content.Intent
import android.widget.Toast
import br.com.bravenia.io.BuildConfig
import br.com.bravenia.io.data.api.AdvertisementApi
import br.com.bravenia.io.data.api.AudioApi
import br.com.bravenia.io.data.api.BannerAdvertisementApi
import br.com.bravenia.io.data.api.BillingApi
import br.com.bravenia.io.data.api.CourseApi
import br.com.bravenia.io.data.api.FavoriteApi
import br.com.bravenia.io.data.api.FileApi
import br.com.bravenia.io.data.api.InterestFieldApi
import br.com.bravenia.io.data.api.MentorApi
import br.com.bravenia.io.data.api.MenuApi
import br.com.bravenia.io.data.api.ModuleApi
import br.com.bravenia.io.data.api.NoteApi
import br.com.bravenia.io.data.api.PlaylistApi
import br.com.bravenia.io.data.api.ProgressApi
import br.com.bravenia.io.data.api.ReceiptApi
import br.com.bravenia.io.data.api.SearchApi
import br.com.bravenia.io.data.api.SystemApi
import br.com.bravenia.io.data.api.UserApi
import br.com.bravenia.io.data.database.dao.PlayerConfigDao
import br.com.bravenia.io.data.database.dao.UserDao
import br.com.bravenia.io.data.database.model.PlayerConfig
import br.com.bravenia.io.data.usecase.ClearCacheProgressCourseUseCase
import br.com.bravenia.io.data.usecase.ClearCacheProgressCourseUseCaseImpl
import br.com.bravenia.io.data.usecase.SaveCacheUseCase
import br.com.bravenia.io.data.usecase.SaveCacheUseCaseImpl
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import org.koin.core.module.Module
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val databaseModule = module { addDatabaseDeclarations() }

val networkModule = module { addNetworkDeclarations() }

/**
 * Each single is built lazily on first lookup and then reused, and all of them share one Retrofit
 * instance, so every service uses the same base URL, converter and interceptors.
 */
val apiModule = module {
    single { provideUserApi(get()) }
    single { provideMenuApi(get()) }
    single { provideCourseApi(get()) }
    single { provideSearchApi(get()) }
    single { providePlaylistApi(get()) }
    single { provideAudioApi(get()) }
    single { provideModuleApi(get()) }
    single { provideFileApi(get()) }
    single { provideSystemApi(get()) }
    single { provideFavoriteApi(get()) }
    single { provideNoteApi(get()) }
    single { provideInterestFieldApi(get()) }
    single { provideAdvertisementApi(get()) }
    single { provideProgressApi(get()) }
    single { provideMentorApi(get()) }
    single { provideBannerAdvertisementApi(get()) }
    single { provideBillingApi(get()) }
    single { provideReceiptApi(get()) }
}

/**
 * Retrofit.create returns a proxy that implements the interface's annotated methods; the providers
 * below follow the same one-line pattern, one per service.
 */
private fun provideUserApi(retrofit: Retrofit): UserApi =
    retrofit.create(UserApi::class.java)

private fun provideMenuApi(retrofit: Retrofit): MenuApi =
    retrofit.create(MenuApi::class.java)

private fun provideCourseApi(retrofit: Retrofit): CourseApi =
    retrofit.create(CourseApi::class.java)

private fun provideSearchApi(retrofit: Retrofit): SearchApi =
    retrofit.create(SearchApi::class.java)

private fun providePlaylistApi(retrofit: Retrofit): PlaylistApi =
    retrofit.create(PlaylistApi::class.java)

private fun provideAudioApi(retrofit: Retrofit): AudioApi =
    retrofit.create(AudioApi::class.java)

private fun provideModuleApi(retrofit: Retrofit): ModuleApi =
    retrofit.create(ModuleApi::class.java)

private fun provideFileApi(retrofit: Retrofit): FileApi =
    retrofit.create(FileApi::class.java)

private fun provideSystemApi(retrofit: Retrofit): SystemApi =
    retrofit.create(SystemApi::class.java)

private fun provideFavoriteApi(retrofit: Retrofit): FavoriteApi =
    retrofit.create(FavoriteApi::class.java)

private fun provideNoteApi(retrofit: Retrofit): NoteApi =
    retrofit.create(NoteApi::class.java)

private fun provideInterestFieldApi(retrofit: Retrofit): InterestFieldApi =
    retrofit.create(InterestFieldApi::class.java)

private fun provideAdvertisementApi(retrofit: Retrofit): AdvertisementApi =
    retrofit.create(AdvertisementApi::class.java)

private fun provideProgressApi(retrofit: Retrofit): ProgressApi =
    retrofit.create(ProgressApi::class.java)

private fun provideMentorApi(retrofit: Retrofit): MentorApi =
    retrofit.create(MentorApi::class.java)

private fun provideBannerAdvertisementApi(retrofit: Retrofit): BannerAdvertisementApi =
    retrofit.create(BannerAdvertisementApi::class.java)

private fun provideBillingApi(retrofit: Retrofit): BillingApi =
    retrofit.create(BillingApi::class.java)

private fun provideReceiptApi(retrofit: Retrofit): ReceiptApi =
    retrofit.create(ReceiptApi::class.java)

val useCaseModule = module { addUseCaseDeclarations() }

/**
 * The database declarations are added by constructing DatabaseModule with this module as its
 * argument, and the result of that call is returned.
 */
fun Module.addDatabaseDeclarations() = DatabaseModule(this)

fun Module.addNetworkDeclarations() {
    // The Retrofit definition is passed as a ready-made definition value rather than an inline
    // lambda.
    single(definition = RetrofitDefinition)
}

fun Module.addUseCaseDeclarations() {
    // Both cache use cases take the Application and cacheEndpointDao from the graph, so a DAO of
    // that type must be declared in a loaded module before either one is first resolved.
    single<SaveCacheUseCase> {
        SaveCacheUseCaseImpl(
            application = get(),
            cacheEndpointDao = get()
        )
    }
    single<ClearCacheProgressCourseUseCase> {
        ClearCacheProgressCourseUseCaseImpl(
            application = get(),
            cacheEndpointDao = get()
        )
    }
    // The remaining use cases are registered through provider definitions, so their dependencies
    // are resolved inside those providers.
    single(definition = GetCacheUseCaseProvider)
    single(definition = ClearCacheCourseUseCaseProvider)
    single(definition = ClearCacheCoursesUseCaseProvider)
    single(definition = ClearCacheMenusUseCaseProvider)
    single(definition = ClearCacheModuleUseCaseProvider)
    single(definition = ClearCacheModulesUseCaseProvider)
    single(definition = ClearCacheProgressFavoritesUseCaseProvider)
    single(definition = ClearCacheProgressModuleUseCaseProvider)
    single(definition = ClearCacheProgressPageUseCaseProvider)
    single(definition = DeleteModuleUseCaseProvider)
}

object NetworkModule {
    /**
     * Every argument is captured by the interceptors, so the DAOs and the cache use case live as
     * long as the OkHttp client does.
     */
    fun provideRetrofit(
        baseUrl: String,
        application: Application,
        userDao: UserDao,
        saveCacheUseCase: SaveCacheUseCase,
        playerConfigDao: PlayerConfigDao
    ): Retrofit {
        val builderOkHttpClient = OkHttpClient.Builder()
            .apply {
                // A stalled call fails only after 360 seconds (six minutes) in each of the read,
                // connect and write phases.
                readTimeout(360, TimeUnit.SECONDS)
                connectTimeout(360, TimeUnit.SECONDS)
                writeTimeout(360, TimeUnit.SECONDS)
                // Adds the stored apiKey as the Authorization header unless the URL carries
                // S3-style query credentials or targets the files bucket. With no stored key or a
                // null one, the request goes out unchanged. runBlocking holds the OkHttp thread
                // while the DAO is read.
                addInterceptor { chain ->
                    var request = chain.request()
                    // Pre-signed storage URLs are sent without the user's credentials
                    if (!request.url.toString().contains("AWSAccessKeyId=") &&
                        (!request.url
                            .toString()
                            .contains("X-Amz-Credential=")) &&
                        (!request.url
                            .toString()
                            .contains("files-bucket.s3."))
                    ) {
                        // addHeader appends a value and does not replace one, so a request that
                        // already has an Authorization header leaves with two.
                        runBlocking {
                            userDao.getUserKey()?.let { userKey ->
                                userKey.key?.let { apiKey ->
                                    request = request.newBuilder()
                                        .addHeader(
                                            "Authorization",
                                            apiKey
                                        ).build()
                                }
                            }
                        }
                    }

                    // Signed storage URLs skip the block above and go out with only the headers
                    // they already have.
                    chain.proceed(request)
                }
                // A network interceptor runs once for each network hop, including redirects, and
                // does not run for responses served from OkHttp's own cache.
                addNetworkInterceptor { chain ->
                    val request = chain.request()
                    val response = chain.proceed(request)

                    // Each 401 is logged and recorded in Crashlytics as a non-fatal exception
                    // before the session is torn down below.
                    if (response.code == 401) {
                        // Only the presence of a token is reported, never its value
                        val token = if (request.header("Authorization").isNullOrEmpty()) "" else "***"
                        Firebase.crashlytics.log("Android [401 - ${request.method} ${request.url} | token - $token]")
                        val e = UnauthorizedException(
                            "Android",
                            request.method,
                            request.url.toString(),
                            token
                        )
                        Firebase.crashlytics.recordException(e)
                    }

                    // Stored users and keys are deleted first, so any request made after this goes
                    // out without an Authorization header. The player config is then rebuilt to
                    // keep only speed and repeatMode. For example, a stored config with speed 1.5
                    // is saved again with speed 1.5, its repeatMode, and defaults for every other
                    // field. With no stored config, PlayerConfig() defaults are written.
                    if (response.code == 401) {
                        runBlocking {
                            userDao.deleteUsers()
                            userDao.deleteUserKeys()
                            val configDatabase = playerConfigDao.getPlayerConfig()
                                ?: PlayerConfig()
                            val config = PlayerConfig(
                                speed = configDatabase.speed,
                                repeatMode = configDatabase.repeatMode
                            )
                            playerConfigDao.persistPlayerConfig(config)
                            val intent =
                                Intent("action.open.register")
                            // setPackage limits this implicit intent to activities in that
                            // package.
                            intent.setPackage("br.com.bravenia.bravenia_android")
                            // NEW_TASK is required when an activity is started from the
                            // Application context. CLEAR_TASK then drops the existing back stack,
                            // so the user cannot navigate back into the signed-out screens.
                            intent.flags =
                                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                            // Toasts must be shown on the main thread. The OkHttp thread waits
                            // inside runBlocking until the toast is posted.
                            withContext(Dispatchers.Main) {
                                showDuplicateSessionToast(application)
                            }
                            // The 401 response is still returned to the caller after the register
                            // screen is launched.
                            application.startActivity(intent)
                        }
                    }

                    // peekBody(Long.MAX_VALUE) copies the whole body into memory without consuming
                    // it, so the caller can still read the body. The match is an exact substring
                    // of the server text without the final period, while the toast text adds that
                    // period.
                    if (!response.isSuccessful &&
                        response.peekBody(Long.MAX_VALUE).string()
                            .contains("Seu aplicativo está com uma versão desatualizada. Por favor atualize o seu App")
                    ) {
                        runBlocking {
                            withContext(Dispatchers.Main) {
                                Toast.makeText(
                                    application,
                                    "Seu aplicativo está com uma versão desatualizada. Por favor atualize o seu App.",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }

                    // isSuccessful covers codes 200 to 299, so only those bodies are handed to the
                    // cache. A 401 or an outdated-version error is never cached.
                    if (response.isSuccessful) {
                        runBlocking {
                            response.body?.let {
                                // contentLength() is -1 when the server sends no length, and that
                                // -1 is passed to the cache as the size.
                                val fileSize = it.contentLength()
                                // When there is no content type, contentType() is null and
                                // toString() yields the text "null", which is what gets stored.
                                val typeIs = it.contentType().toString()
                                // The cache receives a full in-memory copy of the body, keyed by
                                // method and full URL including the query string, so two identical
                                // GETs with different query parameters are cached separately.
                                saveCacheUseCase.execute(
                                    request.method,
                                    request.url.toString(),
                                    response.peekBody(Long.MAX_VALUE).bytes(),
                                    typeIs,
                                    fileSize
                                )
                            }
                        }
                    }

                    // The original response is returned with its body unread, because every body
                    // access above went through peekBody.
                    response
                }
            }
        val okHttpClient = builderOkHttpClient.build()

        val builderRetrofit = Retrofit.Builder().apply {
            baseUrl(baseUrl)
            // Gson maps JSON bodies to and from the service interfaces' parameter and return
            // types.
            addConverterFactory(GsonConverterFactory.create())
            client(okHttpClient)
        }

        return builderRetrofit.build()
    }
}
