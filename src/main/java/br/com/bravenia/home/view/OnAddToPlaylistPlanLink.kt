/*
 * Opens the plans login page in a browser with the given token in its path; a null token, or a
 * fragment with no context, means nothing is launched.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.net.Uri

internal class OnAddToPlaylistPlanLink(private val fragment: ModuleFragment) : (String?) -> Unit {
    override fun invoke(token: String?) {
        token?.let {
            val intent =
                Intent(
                  Intent.ACTION_VIEW,
                  Uri.parse("https://plans.courseware.example/app/login/${token}?utm_source=app_lista")
                )
            fragment.context?.startActivity(intent)
        }
    }
}
