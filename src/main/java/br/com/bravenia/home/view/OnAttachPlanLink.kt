/*
 * Launches a view intent for the plans login page with the token embedded in the path, using the
 * stored context; a null token skips the launch.
 */
package br.com.bravenia.home.view

import android.content.Context
import android.content.Intent
import android.net.Uri

internal class OnAttachPlanLink(private val context: Context) :
    (String?) -> Unit {
    override fun invoke(token: String?) {
        token?.let {
            val intent =
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://plans.courseware.example/app/login/${token}?utm_source=app_lista")
                )
            context.startActivity(intent)
        }
    }
}
