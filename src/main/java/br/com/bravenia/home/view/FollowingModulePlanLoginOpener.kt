/*
 * Opens the plans login URL in an external viewer with the JWT token in its path and utm_source
 * app_trocar_audio. A null token opens nothing.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.net.Uri

class FollowingModulePlanLoginOpener(
    private val activity: HomeActivity
) : (String?) -> Unit {
    override fun invoke(it: String?) {
        if (it != null) {
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://plans.example/app/login/$it?utm_source=app_trocar_audio")
                )
            )
        }
    }
}
