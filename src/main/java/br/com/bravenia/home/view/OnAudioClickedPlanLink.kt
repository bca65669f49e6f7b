/*
 * Opens the plans login page with the token in a browser, tagged for the play-audio flow; a null
 * token or a missing context skips the launch.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.net.Uri

internal class OnAudioClickedPlanLink(private val fragment: ModuleFragment) : (String?) -> Unit {
    override fun invoke(token: String?) {
        token?.let {
            val intent =
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://plans.courseware.example/app/login/${token}?utm_source=app_tocar")
                )
            fragment.context?.startActivity(intent)
        }
    }
}
