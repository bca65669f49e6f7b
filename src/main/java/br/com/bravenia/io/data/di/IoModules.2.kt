package br.com.bravenia.io.data.di

import android.app.Application
import android.content.Intent
import android.widget.Toast
import br.com.bravenia.io.BuildConfig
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
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val networkModule = module {
    fun provideRetrofit(
        baseUrl: String,
        application: Application,
        userDao: UserDao,
        saveCacheUseCase: SaveCacheUseCase,
        playerConfigDao: PlayerConfigDao
    ): Retrofit {
        val builderOkHttpClient = OkHttpClient.Builder()
            .apply {
                // 360 seconds, i.e. six minutes, for each of read, connect and write.
                readTimeout(360, TimeUnit.SECONDS)
                connectTimeout(360, TimeUnit.SECONDS)
                writeTimeout(360, TimeUnit.SECONDS)
                // Adds the stored apiKey as the Authorization header unless the URL carries
                // S3-style query credentials or targets the files bucket. With no stored user or a
                // null apiKey, the request goes out unchanged. runBlocking holds the OkHttp thread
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
                        runBlocking {
                            userDao.getUser()?.let { user ->
                                user.apiKey?.let { apiKey ->
                                    request = request.newBuilder()
                                        .addHeader(
                                            "Authorization",
                                            apiKey
                                        ).build()
                                }
                            }
                        }
                    }

                    chain.proceed(request)
                }
                // As a network interceptor it sees the request as actually sent, including the
                // Authorization header added above.
                addNetworkInterceptor { chain ->
                    val request = chain.request()
                    val response = chain.proceed(request)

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

                    // On 401 the stored user and keys are deleted and only speed and repeatMode
                    // survive in the reset player config. The register screen is then opened, and
                    // the 401 response is still returned to the caller.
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
                            intent.setPackage("br.com.bravenia.bravenia_android")
                            // NEW_TASK is needed because the activity is started from the
                            // Application context rather than an Activity.
                            intent.flags =
                                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                            // Toast must be shown on the main thread, and withContext waits for it
                            // before the activity starts.
                            withContext(Dispatchers.Main) {
                                showRegisterMessage(application)
                            }
                            application.startActivity(intent)
                        }
                    }

                    // peekBody leaves the body unread for Retrofit, but Long.MAX_VALUE buffers the
                    // whole body in memory. Only this exact server message triggers the toast.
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

                    // Every successful response is cached with its method, URL, full body bytes,
                    // type and length. A missing content type is passed as the string "null", and
                    // an unknown length arrives as -1.
                    if (response.isSuccessful) {
                        runBlocking {
                            response.body?.let {
                                val fileSize = it.contentLength()
                                val typeIs = it.contentType().toString()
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

                    response
                }
            }
        val okHttpClient = builderOkHttpClient.build()

        val builderRetrofit = Retrofit.Builder().apply {
            baseUrl(baseUrl)
            addConverterFactory(GsonConverterFactory.create())
            client(okHttpClient)
        }

        return builderRetrofit.build()
    }

    single {
        // The four get() calls resolve Application, UserDao, SaveCacheUseCase and PlayerConfigDao
        // in parameter order.
        provideRetrofit(BuildConfig.BASE_URL, get(), get(), get(), get())
    }
}

val useCaseModule = module {
    single<SaveCacheUseCase> {
        SaveCacheUseCaseImpl(
            context = get(),
            cacheEndpointDao = get()
        )
    }
    single<ClearCacheProgressCourseUseCase> {
        ClearCacheProgressCourseUseCaseImpl(
            context = get(),
            cacheEndpointDao = get()
        )
    }
}
