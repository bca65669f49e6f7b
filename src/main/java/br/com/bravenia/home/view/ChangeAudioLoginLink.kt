/*
 * Callback that opens a web login link built from the given token via an ACTION_VIEW intent, doing
 * nothing when the token is null.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.net.Uri

private class ChangeAudioLoginLink(
    private val activity: HomeActivity,
) : (String?) -> Unit {
    override fun invoke(jwtToken: String?) {
        if (jwtToken != null) {
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://plans.example/app/login/$jwtToken?utm_source=app_trocar_audio")
                )
            )
        }
    }
}
