package br.com.bravenia.bravenia_android

import android.content.Intent
import android.net.Uri
import br.com.bravenia.bravenia_android.view.SplashActivity
import br.com.bravenia.register.domain.usecase.LoginUseCase
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The start command (README): launches the manifest's launcher activity with the replacement server running and
 * prints the screen the app reaches. Settings: -Dstart.uri=<deep link>, -Dstart.extras=key=value,… (a push
 * message's data), -Dstart.login=email:password (signs in first, through the app's LoginUseCase).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        AppHost.server
        System.getProperty("start.login")?.split(":", limit = 2)?.let { (email, password) ->
            runBlocking { get<LoginUseCase>(LoginUseCase::class.java).execute(email, password) }
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
        System.getProperty("start.uri")?.let { intent.action = Intent.ACTION_VIEW; intent.data = Uri.parse(it) }
        System.getProperty("start.extras")?.split(",")?.filter { "=" in it }?.forEach {
            intent.putExtra(it.substringBefore("="), it.substringAfter("="))
        }
        println(AppHost.screen(AppHost.run(intent)))
        stopKoin()
    }
}
