/*
 * Builds a login URL with the token as a path segment and opens it as an ACTION_VIEW intent; a
 * null token opens nothing.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.net.Uri

class NextModuleLoginLink(private val activity: HomeActivity) : (String?) -> Unit {
        override fun invoke(token: String?) {
            token?.let {
                val linkAtivacao =
                    "https://plans.study-app.example/app/login/${token}?utm_source=app_trocar_audio"
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(linkAtivacao)))
            }
        }

    }
