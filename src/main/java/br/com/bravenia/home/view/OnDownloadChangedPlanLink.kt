/*
 * Opens the plans login page with the token in the path, tagged with the download flow's own
 * source value; nothing is launched without a token or a context.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.net.Uri

internal class OnDownloadChangedPlanLink(private val fragment: ModuleFragment) :
    (String?) -> Unit {
    override fun invoke(token: String?) {
        token?.let {
            val intent =
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://plans.courseware.example/app/login/${token}?utm_source=app_baixar")
                )
            fragment.context?.startActivity(intent)
        }
    }
}
