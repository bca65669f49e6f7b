package br.com.bravenia.bravenia_android

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * The host's part that Robolectric leaves out: a device has a default handler for exceptions thrown on background
 * threads. Without one, Crashlytics' handler ends the whole test JVM (System.exit) when a library thread fails.
 * Surefire installs this listener before any test runs.
 */
class DeviceUncaughtHandler : RunListener() {
    override fun testRunStarted(description: Description?) {
        Thread.setDefaultUncaughtExceptionHandler { thread, error -> System.err.println("Uncaught on ${thread.name}: $error") }
    }
}
