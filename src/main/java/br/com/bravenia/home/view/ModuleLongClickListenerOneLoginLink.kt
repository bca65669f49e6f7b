/*
 * Opens the plan login page in an external viewer, with the link value from getJwtToken in the
 * path and a module-flow tracking tag.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.net.Uri

internal class ModuleLongClickListenerOneLoginLink(private val searchFragment: SearchFragment) :
    (String?) -> Unit {
    override fun invoke(link: String?) {
        // A null link, or a fragment with no context, opens nothing.
        link?.run {
            Intent(Intent.ACTION_VIEW, Uri.parse("https://plans.example/app/login/$link?utm_source=app_outros")).run {
                searchFragment.context?.startActivity(this)
            }
        }
    }
}
