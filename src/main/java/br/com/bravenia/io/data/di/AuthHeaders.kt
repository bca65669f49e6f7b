package br.com.bravenia.io.data.di

import android.app.Application
import android.os.Build
import br.com.bravenia.io.data.database.dao.UserDao
import okhttp3.Request

// Adds the session token and device headers when a user key is stored; otherwise the request is left unchanged.
internal suspend fun addAuthHeaders(
    userDao: UserDao?,
    application: Application,
    request: Request
): Request {
    // Without a stored key nothing is added, so calls made before login go out without a token.
    val userToken = userDao?.getUserKey()?.key ?: return request
    val version: String =
        try {
            // If the package lookup throws, "undefined" is sent instead of failing the request.
            application.packageManager.getPackageInfo(application.packageName, 0).versionName
        } catch (ignored: Exception) {
            "undefined"
        }

    // addHeader appends, so a header already on the request is sent twice rather than replaced.
    return request.newBuilder()
        .addHeader("Authorization", "Token $userToken")
        .addHeader("X-EA-Platform", "Android")
        .addHeader("X-EA-Version", "${Build.VERSION.SDK_INT}")
        .addHeader("X-EA-Device", Build.MODEL)
        .addHeader("X-EA-App-Version", version)
        .build()
}
