/*
 * Callback that receives a token and, only when it is non-null, opens a web login link carrying
 * that token through an ACTION_VIEW intent; a null token does nothing.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.net.Uri

private class AudioChangedLoginLinkOne(
    private val activity: HomeActivity
) : (String?) -> Unit {
    override fun invoke(jwtToken: String?) {
        if (jwtToken != null) {
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://plans.example/app/login/$jwtToken?utm_source=app_anuncio_fremiuns")
                )
            )
        }
    }
}
