/*
 * Sends the user to the login page carrying the given token through an ACTION_VIEW intent. A null
 * token opens nothing.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.net.Uri

internal class PremiumLinkRedirectHandler(
    private val activity: HomeActivity
) : (String?) -> Unit {
    override fun invoke(token: String?) {
        if (token != null) {
            // startActivity throws ActivityNotFoundException if no installed app can handle the
            // address.
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(
                        "https://portal.example/app/login/$token?utm_source=app_anuncio_fremiuns"
                    )
                )
            )
        }
    }

}
