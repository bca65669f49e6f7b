/*
 * Takes the token from getJwtToken and opens the plans login page in an external viewer through an
 * ACTION_VIEW intent.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.net.Uri

internal class PlayedLoginUrlOpener(private val activity: HomeActivity) : (String?) -> Unit {

    override fun invoke(token: String?) {
        // With a null token no intent is started and nothing happens.
        if (token != null) {
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        "https://plans.service.example/app/login/" + token
                                + "?utm_source=app_marcar_escutado"
                    )
                )
            )
        }
    }

}
